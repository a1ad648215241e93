/*
 * Tests JsonDecoder.decodeCourse and PutImgUtil.putImgWithXml directly, without any activity.
 * course() builds one course's JSON object. decodeCourse groups a list of these by subject, fills
 * the tag list with the subjects found, and trims each kept name to start at the full-width colon.
 * A subject course whose name lacks that colon makes the whole decode throw. The cover test first
 * loads the grade_1to6 book list into BookUtil's static list, because putImgWithXml matches the
 * course name against it to pick a bundled cover.
 */
package home;

import android.widget.ImageView;

import com.welsanor.view.gelingtv.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import book.BookUtil;
import model.NCourse;
import testsupport.TvTest;
import utils.JsonDecoder;
import utils.PutImgUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the home screen's grade lists rest on: the course-name rule and the book lookup. */
public class HomeRulesTest extends TvTest {

    /**
     * Values are pasted in unescaped, so an id or name holding a quote or backslash would break
     * the JSON. Each icon field gets a distinct value so the getIconUrl checks can tell them
     * apart.
     */
    private static String course(String id, String name) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"icon\":\"i\",\"icon2\":\"i2\",\"icon3\":\"i3\"}";
    }

    @Test
    public void decodeCourseGroupsBySubjectKeepsTheNameFromTheColonAndSkipsOthers() throws Exception {
        String json = "{\"lists\":[" + course("2", "小学同步精讲：一年级数学(人教版)") + ","
                + course("3", "专项：口算速成") + "," + course("4", "小学同步精讲：二年级语文(人教版)") + ","
                + course("1", "小学同步精讲：一年级语文(人教版)") + "]}";
        ArrayList<String> tags = new ArrayList<>();
        LinkedHashMap<String, ArrayList<NCourse>> map = JsonDecoder.decodeCourse(json, tags);

        // The tags here follow the order in which subjects first appear: 数学 from course 2 before
        // 语文 from course 4. The 专项 course adds no tag.
        assertEquals(Arrays.asList("数学", "语文"), tags);
        // 英语 has no course yet maps to an empty list, so callers can read that subject without a
        // null check.
        assertEquals(0, map.get("英语").size());
        assertEquals("2", map.get("数学").get(0).getCourseID());
        // Index 1 selects icon2, which was set to "i2".
        assertEquals("i2", map.get("数学").get(0).getIconUrl(1));
        // sorted by the first three characters: "：一年" before "：二年"
        assertEquals("：一年级语文(人教版)", map.get("语文").get(0).getName());
        // Course 4's name, starting "：二年", sorts after course 1's "：一年" even though course 4 came
        // first in the JSON.
        assertEquals("4", map.get("语文").get(1).getCourseID());
    }

    @Test
    public void aSubjectCourseWithoutTheColonFailsTheWholeGrade() {
        try {
            // The name has no colon, so decodeCourse must throw. Any exception type passes, and
            // reaching fail means it decoded.
            JsonDecoder.decodeCourse("{\"lists\":[" + course("1", "一年级语文") + "]}", new ArrayList<String>());
            fail("decoded");
        } catch (Exception expected) {
        }
    }

    @Test
    public void aCourseNamedLikeABookGetsItsBundledCoverOthersTheirIcon2() {
        // bookList is static and shared across tests, so it is cleared first to keep an earlier
        // load from adding duplicates.
        BookUtil.bookList.clear();
        BookUtil.getList(RuntimeEnvironment.getApplication(), R.array.grade_1to6);
        ImageView bundled = new ImageView(RuntimeEnvironment.getApplication());
        NCourse known = new NCourse("101", "：一年级语文(人教版)");
        PutImgUtil.putImgWithXml(known, known.getName(), bundled, false, bundled.getContext());
        // FIT_XY marks the bundled-cover branch taken for a name found in the book list.
        assertEquals(ImageView.ScaleType.FIT_XY, bundled.getScaleType());
        assertTrue(bundled.getDrawable() != null);

        ImageView loaded = new ImageView(RuntimeEnvironment.getApplication());
        NCourse unknown = new NCourse("105", "：一年级数学(自编版)");
        // Slot 1 holds the icon2 URL, which the non-matching name falls back to instead of a
        // bundled cover.
        unknown.setIconsUrl("http://img.example/course/105.png", 1);
        PutImgUtil.putImgWithXml(unknown, unknown.getName(), loaded, false, loaded.getContext());
        // A scale type other than FIT_XY shows the bundled-cover branch was not taken.
        assertNotEquals(ImageView.ScaleType.FIT_XY, loaded.getScaleType());
    }
}
