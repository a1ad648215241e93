/*
 * Drives the grade-course and category-course screens through Robolectric. It checks the header
 * text, page index and grid once data arrives, and that clicking a grid row starts the detail
 * screen with the right course id. waitForHeader polls until the header text, the adapter count
 * and the laid-out child count all match, so later clicks land on real rows. assertOpensDetail
 * clicks the first row and reads the intent started from it. Each activity is built from an intent
 * whose extras pick the grade or category, and one missing extra makes the screen finish at once.
 */
package course;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsanor.view.gelingtv.AllCourseActivity;
import com.welsanor.view.gelingtv.CourseDetailSingleActivity;
import com.welsanor.view.gelingtv.PrimarySchoolActivity;
import com.welsanor.view.gelingtv.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.TvTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A grade's courses (AllCourseActivity) and a category's courses (PrimarySchoolActivity, the same screen). */
public class GradeCoursesTest extends TvTest {

    private static void waitForHeader(Activity activity, String header, int items) {
        TextView message = activity.findViewById(R.id.all_course_header_message);
        RecyclerView grid = activity.findViewById(R.id.recycleView);
        // The laid-out child count is checked as well as the adapter count because the adapter can
        // report items before rows exist. Without it, getChildAt(0) in a later click could still
        // be null.
        Ui.waitForUi(() -> header.equals(message.getText().toString()) && grid.getAdapter().getItemCount() == items
                && grid.getChildCount() == items);
    }

    private static void assertOpensDetail(Activity activity, String courseId) {
        ((RecyclerView) activity.findViewById(R.id.recycleView)).getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the next
        // start. It yields null when none is queued, which would fail here on getComponent.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailSingleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(courseId, detail.getStringExtra("courseId"));
    }

    @Test
    public void showsAGradesCoursesBySubjectAndOpensOne() {
        // The header expected below is built from a3 and a1, with a fixed middle part between
        // them.
        Intent intent = new Intent().putExtra("a1", "语文").putExtra("a2", "13").putExtra("a3", "一年级");
        AllCourseActivity activity = Robolectric.buildActivity(AllCourseActivity.class, intent).setup().get();
        waitForHeader(activity, "一年级 - 同步精讲 - 语文", 2);
        // With two courses the index shows a single page.
        assertEquals("1/1 页", ((TextView) activity.findViewById(R.id.all_course_header_index)).getText().toString());
        assertTrue(activity.findViewById(R.id.all_course_option_other).isShown());

        activity.findViewById(R.id.all_course_option_other).performClick();
        // a row clicked before the switched list is laid out again opens nothing
        ((RecyclerView) activity.findViewById(R.id.recycleView)).getChildAt(0).performClick();
        // A null here shows the click on a stale row started nothing while the switched list was
        // still reloading.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The other option swaps the header's last part to 专项, still with two courses.
        waitForHeader(activity, "一年级 - 同步精讲 - 专项", 2);
        activity.findViewById(R.id.all_course_option_chinese).performClick();
        waitForHeader(activity, "一年级 - 同步精讲 - 语文", 2);
        // Back on the first subject, its first row is course 101.
        assertOpensDetail(activity, "101");
    }

    @Test
    public void missingExtrasCloseTheScreen() {
        // No a3 extra is given, so setup ends with the activity already finishing.
        Intent intent = new Intent().putExtra("a1", "语文").putExtra("a2", "13");
        assertTrue(Robolectric.buildActivity(AllCourseActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aCategoryShowsItsCoursesOverItsPicture() {
        // The header expected below comes from this category and these two ids rather than from a1
        // to a3.
        Intent intent = new Intent().putExtra("categoryId", "15").putExtra("bgUrl", "http://img.example/typography/bg4.png")
                .putExtra("xueduan_id", "1").putExtra("xueke_id", "2");
        PrimarySchoolActivity activity = Robolectric.buildActivity(PrimarySchoolActivity.class, intent).setup().get();
        waitForHeader(activity, "小学 - 同步精讲 - 数学", 1);
        ImageView picture = activity.findViewById(R.id.all_course_bg);
        // The background picture from bgUrl loads asynchronously, so the test polls until the
        // ImageView holds a drawable.
        Ui.waitForUi(() -> picture.getDrawable() != null);
        assertOpensDetail(activity, "302");
    }

    @Test
    public void aCategoryWithoutSubjectCoursesShowsItsOwnCourses() {
        // Without xueduan_id and xueke_id the screen is expected to list the category's own seven
        // courses under the 专项 heading.
        Intent intent = new Intent().putExtra("categoryId", "41").putExtra("bgUrl", "http://img.example/typography/bg6.png");
        PrimarySchoolActivity activity = Robolectric.buildActivity(PrimarySchoolActivity.class, intent).setup().get();
        waitForHeader(activity, "小学 - 同步精讲 - 专项", 7);
        assertOpensDetail(activity, "4101");
    }
}
