/*
 * Robolectric tests of the collection screen. Each test sets its own user id, so the two cases see
 * different server-side collections. The first test adds a collection over HTTP before the
 * activity is built, finds the list row by its text and checks the detail intent. The second
 * expects the empty-state box to take focus when nothing is collected, and then presses the centre
 * key on it.
 */
package account;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welsanor.view.gelingtv.CourseCollectionActivity;
import com.welsanor.view.gelingtv.CourseDetailSingleActivity;
import com.welsanor.view.gelingtv.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.TreeMap;

import testsupport.TvTest;
import utils.Helper;
import utils.SendHttpPostUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's collected courses; a course opens its detail; with none, OK on the empty box closes the screen. */
public class CourseCollectionActivityTest extends TvTest {

    /**
     * Scans only the RecyclerView's attached children and casts each one to TextView. It returns
     * null when no attached row shows the text, so a row scrolled out of view is not found.
     */
    private static View item(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void showsTheCollectedCourseAndItOpensItsDetail() throws Exception {
        Helper.setUserId(1001);
        Map<String, String> collect = new TreeMap<>();
        collect.put("companyid", "8");
        collect.put("courseid", "102");
        collect.put("type", "1");
        collect.put("uid", "1001");
        // The collection is recorded through the same API before the screen is built, so the list
        // the screen fetches already contains course 102.
        SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Course/addCourseCollection", collect);

        CourseCollectionActivity activity = Robolectric.buildActivity(CourseCollectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.collection_list);
        waitFor(() -> item(list, "小学同步精讲：一年级数学(人教版)") != null);

        item(list, "小学同步精讲：一年级数学(人教版)").performClick();
        // getNextStartedActivity consumes the intent the click started and returns null if none
        // was started.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailSingleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("courseId"));
    }

    @Test
    public void withNothingCollectedOkOnTheEmptyBoxCloses() {
        Helper.setUserId(1002);
        CourseCollectionActivity activity = Robolectric.buildActivity(CourseCollectionActivity.class).setup().get();
        View box = activity.findViewById(R.id.no_data_collection);
        waitFor(box::isFocused);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.isFinishing());
    }
}
