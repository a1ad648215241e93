/*
 * Tests the infant screen for module 2, whose category list on the left chooses the fragment shown
 * beside it. start waits until the list has rows, then idles the main looper so the delayed first
 * focus lands. page finds the shown fragment by asking which one is visible. The tests cover
 * opening a course from a tile, mapping each category to its page, dropping course replies that
 * arrive after the screen is destroyed, and moving the D-pad focus between the list and the page.
 */
package oldhome;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.welsanor.fragment.ChildrenSongsFragment;
import com.welsanor.fragment.ChineseClassicsFragment;
import com.welsanor.fragment.JoyAnimationFragment;
import com.welsanor.fragment.SafetyKnowledgeFragment;
import com.welsanor.fragment.StoryLodgeFragment;
import com.welsanor.view.gelingtv.CourseDetailSingleActivity;
import com.welsanor.view.gelingtv.InfantIntelligenceActivity;
import com.welsanor.view.gelingtv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import testsupport.Replies;
import testsupport.TvTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The infant screen: the module's categories on the left, the chosen category's page beside them. */
public class InfantIntelligenceActivityTest extends TvTest {

    private static InfantIntelligenceActivity start() {
        final InfantIntelligenceActivity infant = Robolectric.buildActivity(InfantIntelligenceActivity.class,
                new Intent().putExtra("moduleId", 2)).setup().get();
        final RecyclerView list = infant.findViewById(R.id.infant_list);
        // The list fills from a server reply, so the test waits for real rows before the virtual
        // 400 ms idle.
        waitFor(() -> list.getChildCount() > 0);
        // the first category takes the focus 300 ms after the list shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return infant;
    }

    /** The page shown beside the list. */
    private static Fragment page(InfantIntelligenceActivity infant) {
        // The first visible fragment is treated as the page; null is returned when none is
        // visible.
        for (Fragment fragment : infant.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void theFirstCategorysPageLoadsItsCoursesAndATileOpensTheCourse() {
        InfantIntelligenceActivity infant = start();
        assertTrue(page(infant) instanceof ChineseClassicsFragment);
        final View analects = infant.findViewById(R.id.chinese_classics_analects_text);
        // The test waits until the tile's text view carries a tag, which it takes as the page's
        // courses having arrived before the click.
        waitFor(() -> analects.getTag() != null);

        infant.findViewById(R.id.chinese_classics_analects).performClick();
        Intent detail = shadowOf(infant).getNextStartedActivity();
        assertEquals(CourseDetailSingleActivity.class.getName(), detail.getComponent().getClassName());
        // The course detail intent carries the course id, its title and the module id the screen
        // was opened with.
        assertEquals("4103", detail.getStringExtra("courseId"));
        assertEquals("论语", detail.getStringExtra("title"));
        assertEquals(2, detail.getIntExtra("moduleId", -1));
    }

    @Test
    public void theCategoryNamePicksThePage() {
        InfantIntelligenceActivity infant = start();
        Class<?>[] pages = {ChineseClassicsFragment.class, StoryLodgeFragment.class, ChildrenSongsFragment.class,
                SafetyKnowledgeFragment.class, JoyAnimationFragment.class};
        // Going from the last category to the first means each step moves the focus to a new
        // category, index 0 included, since index 0 had the focus from the start; the 100 ms idle
        // lets the page swap.
        for (int i = pages.length - 1; i >= 0; i--) {
            RecyclerView list = infant.findViewById(R.id.infant_list);
            list.getLayoutManager().findViewByPosition(i).requestFocus();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(pages[i], page(infant).getClass());
        }
    }

    @Test
    public void repliesThatArriveAfterTheScreenClosedAreDropped() throws InterruptedException {
        try (Replies courses = new Replies("/index.php/Api2/Course/getCourse", "not json")) {
            // The hold latch is counted down only after the activity is destroyed, so every course
            // reply is released too late to reach a live screen.
            courses.hold = new CountDownLatch(1);
            ActivityController<InfantIntelligenceActivity> controller = Robolectric.buildActivity(
                    InfantIntelligenceActivity.class, new Intent().putExtra("moduleId", 2)).setup();
            RecyclerView list = controller.get().findViewById(R.id.infant_list);
            // Module 2 has five categories, and every one of them must be laid out before it can
            // be focused.
            waitFor(() -> list.getChildCount() == 5);
            // each page asks for its courses as it is first shown
            for (int i = 4; i >= 0; i--) {
                list.getLayoutManager().findViewByPosition(i).requestFocus();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // All five pages must have sent their request before the screen is destroyed, or some
            // requests would start only after close.
            waitFor(() -> courses.forms.size() == 5);
            controller.pause().stop().destroy();
            courses.hold.countDown();
            // the pages' workers hand their failures on to the main thread
            for (int i = 0; i < 20; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
    }

    @Test
    public void rightEntersThePageAndUpFromItsFirstRowReturnsToTheCategory() {
        InfantIntelligenceActivity infant = start();
        // At start the focus is on the first category item.
        assertEquals(R.id.item_children_layout, infant.getCurrentFocus().getId());

        // RIGHT moves the focus into the page's first tile, and UP from that first row returns it
        // to the category without changing the page.
        infant.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(R.id.chinese_classics_children_poetry, infant.getCurrentFocus().getId());

        infant.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(R.id.item_children_layout, infant.getCurrentFocus().getId());
        assertTrue(page(infant) instanceof ChineseClassicsFragment);
    }
}
