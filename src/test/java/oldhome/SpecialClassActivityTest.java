/*
 * Tests the module screen, whose left list selects a category and whose grid lists that category's
 * items. start waits until the grid has children, and the helpers read the left rows' names, read
 * the first course name and click grid items. Module 1 shows server categories whose courses open
 * the course detail screen. Modules 4 and 5 show tag lists whose tiles open the primary school
 * screen by category id, and a failed course load must not stop the next category from loading.
 */
package oldhome;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welsanor.view.gelingtv.CourseDetailSingleActivity;
import com.welsanor.view.gelingtv.PrimarySchoolActivity;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.SpecialClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.Replies;
import testsupport.TvTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A module's left list and 4-column course grid. */
public class SpecialClassActivityTest extends TvTest {

    private static SpecialClassActivity start(int moduleId) {
        SpecialClassActivity screen = Robolectric.buildActivity(SpecialClassActivity.class,
                new Intent().putExtra("moduleId", moduleId)).setup().get();
        final RecyclerView grid = screen.findViewById(R.id.special_class_list);
        waitFor(() -> grid.getChildCount() > 0);
        return screen;
    }

    private static String leftName(SpecialClassActivity screen, int position) {
        RecyclerView left = screen.findViewById(R.id.left_list);
        // The position is a child index, so it counts only rows that are currently laid out.
        return ((TextView) left.getChildAt(position).findViewById(R.id.tag_name)).getText().toString();
    }

    private static String firstCourse(SpecialClassActivity screen) {
        View first = ((RecyclerView) screen.findViewById(R.id.special_class_list)).getChildAt(0);
        // Null means the grid has no laid-out child, for example while a new category is still
        // loading.
        return first == null ? null : ((TextView) first.findViewById(R.id.course_name)).getText().toString();
    }

    private static Intent clickCourse(SpecialClassActivity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.special_class_list);
        grid.getChildAt(position).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void categoriesFromTheServerAndTheirCoursesOpenTheCourseDetail() {
        SpecialClassActivity screen = start(1);
        // Module 1 shows six categories, headed by the first grade, and seven courses for that
        // first category.
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.left_list)).getAdapter().getItemCount());
        assertEquals("一年级", leftName(screen, 0));
        assertEquals(7, ((RecyclerView) screen.findViewById(R.id.special_class_list)).getAdapter().getItemCount());

        Intent detail = clickCourse(screen, 0);
        assertEquals(CourseDetailSingleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("courseId"));
        // The detail intent carries the clicked course's id and the module id of this screen.
        assertEquals(1, detail.getIntExtra("moduleId", -1));
    }

    @Test
    public void modules4And5BuildTheirTagListAndOpenTheCategory() {
        SpecialClassActivity four = start(4);
        assertEquals("冠军课堂", leftName(four, 0));
        assertEquals("幼儿微课", leftName(four, 1));
        Intent school = clickCourse(four, 0);
        assertEquals(PrimarySchoolActivity.class.getName(), school.getComponent().getClassName());
        // In module 4 a grid tile opens a category instead of a course, passing category 73 and
        // module 4.
        assertEquals("73", school.getStringExtra("categoryId"));
        assertEquals(4, school.getIntExtra("moduleId", -1));

        SpecialClassActivity five = start(5);
        // Module 5 has four left entries, and its first tile opens category 81.
        assertEquals(4, ((RecyclerView) five.findViewById(R.id.left_list)).getAdapter().getItemCount());
        assertEquals("精彩方案", leftName(five, 2));
        assertEquals("81", clickCourse(five, 0).getStringExtra("categoryId"));
    }

    @Test
    public void afterAFailedLoadTheNextEntryStillLoads() {
        SpecialClassActivity screen = start(1);
        RecyclerView left = screen.findViewById(R.id.left_list);
        // The non-JSON answer applies only inside the try block; the screen shows its data-error
        // toast for entry 1.
        try (Replies courses = new Replies("/index.php/Api2/Course/getCourse", "not json")) {
            left.getChildAt(1).performClick();
            waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Entry 2 is clicked after the Replies scope has closed, and its courses must still
        // appear, so the earlier parse failure must not leave the screen stuck.
        left.getChildAt(2).performClick();
        waitFor(() -> "小学同步精讲：三年级语文(人教版)".equals(firstCourse(screen)));
    }
}
