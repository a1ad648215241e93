/*
 * Tests of the two episode-list screens, opened with the same course id, title and module extras.
 * waitForPage counts a page as loaded only when three things agree: the page label, the adapter's
 * item count, and at least one attached row. Course 101's 12 episodes give ten on page one and two
 * on page two. The tests cover paging and its limits, the play intent for a free episode, the
 * login-then-purchase gate on a locked episode, a course with no episodes, and the keyword panel
 * of CourseLookActivity.
 */
package course;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvoro.playUI.DisplayVideoActivity;
import com.welsanor.view.gelingtv.CourseLookActivity;
import com.welsanor.view.gelingtv.CourseLookSingleActivity;
import com.welsanor.view.gelingtv.LoginActivity;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.VIPOrderTwoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.TvTest;
import utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The episode lists: Video/videoList 10 a page, the locked-episode rule, the keyword panel. */
public class CourseLookTest extends TvTest {

    private static <T extends Activity> T open(Class<T> screen, String courseId) {
        Intent intent = new Intent().putExtra("courseId", courseId).putExtra("title", "一年级语文").putExtra("moduleId", 1);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitForPage(Activity activity, String page, int items) {
        TextView total = activity.findViewById(R.id.total_page);
        RecyclerView list = activity.findViewById(R.id.course_look_list);
        Ui.waitForUi(() -> page.equals(total.getText().toString()) && list.getAdapter() != null
                && list.getAdapter().getItemCount() == items && list.getChildCount() > 0);
    }

    /**
     * A view holder exists only for a row that has been laid out, so the test waits for the one at
     * this position before clicking.
     */
    private static void clickItem(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.course_look_list);
        Ui.waitForUi(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsTheEpisodesTenAPageAndPlaysAFreeOne() throws Exception {
        Helper.setUserId(-1);
        CourseLookSingleActivity activity = open(CourseLookSingleActivity.class, "101");
        waitForPage(activity, "共1/2页", 10);
        activity.findViewById(R.id.right_icon).performClick();
        waitForPage(activity, "共2/2页", 2);
        activity.findViewById(R.id.left_icon).performClick();
        waitForPage(activity, "共1/2页", 10);

        // For a logged-out user the episode at position 1 plays, while the one at position 2,
        // clicked in the locked test, does not.
        clickItem(activity, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player gets screen mode 2, position 1 and quality 0. The request JSON carries nums
        // "9999" and uid "0", even though Helper holds -1.
        assertEquals(2, play.getIntExtra("EXTRA_SCREEN_MODE", 0));
        assertEquals(1, play.getIntExtra("EXTRA_PLAY_VIDEO_POSITION", -1));
        assertEquals(0, play.getIntExtra("EXTRA_PLAY_VIDEO_QUALITY", -1));
        JSONObject request = new JSONObject(play.getStringExtra("EXTRA_PLAY_REQUEST_JSON"));
        assertEquals("101", request.getString("courseid"));
        assertEquals("9999", request.getString("nums"));
        assertEquals("0", request.getString("uid"));
    }

    @Test
    public void pagingStopsAtTheFirstAndTheLastPage() {
        Helper.setUserId(-1);
        CourseLookSingleActivity first = open(CourseLookSingleActivity.class, "101");
        waitForPage(first, "共1/2页", 10);
        // Each limit uses a fresh activity: left on page one, and right on the last page, are both
        // refused with a toast.
        first.findViewById(R.id.left_icon).performClick();
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());

        CourseLookSingleActivity last = open(CourseLookSingleActivity.class, "101");
        waitForPage(last, "共1/2页", 10);
        last.findViewById(R.id.right_icon).performClick();
        waitForPage(last, "共2/2页", 2);
        last.findViewById(R.id.right_icon).performClick();
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLockedEpisodeAsksForALoginThenForThePurchase() {
        Helper.setUserId(-1);
        CourseLookSingleActivity activity = open(CourseLookSingleActivity.class, "101");
        waitForPage(activity, "共1/2页", 10);
        clickItem(activity, 2);
        // A logged-out click on the locked episode starts login for a result with request code 6.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(6, login.requestCode);

        Helper.setUserId(3301);
        // Result 6, after a user id has been set, reloads the list. The same episode then shows a
        // toast and starts the VIP page with request code 1, passing the screen's moduleId.
        shadowOf(activity).receiveResult(login.intent, 6, null);
        waitForPage(activity, "共1/2页", 10);
        clickItem(activity, 2);
        assertEquals("该视频需购买后观看", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult vip = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VIPOrderTwoActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(1, vip.requestCode);
        assertEquals(1, vip.intent.getIntExtra("moduleId", -1));

        shadowOf(activity).receiveResult(vip.intent, 3, null);
        waitForPage(activity, "共1/2页", 10);
        // After result 3 comes back from the VIP page, finishing this screen passes result 3 on to
        // its own caller.
        activity.finish();
        assertEquals(3, shadowOf(activity).getResultCode());
    }

    @Test
    public void aCourseWithoutEpisodesSaysSo() {
        Helper.setUserId(-1);
        // Nothing else appears for this course, so only the toast can be awaited.
        open(CourseLookSingleActivity.class, "999");
        Ui.waitForUi(() -> "课程正在加速制作中，敬请期待！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theKeywordButtonsReloadPageOneWithThatKeyword() throws Exception {
        Helper.setUserId(-1);
        CourseLookActivity activity = open(CourseLookActivity.class, "101");
        waitForPage(activity, "共1/2页", 10);
        RecyclerView list = activity.findViewById(R.id.course_look_list);
        // The first row must hold focus before the key press, because UP is resolved from the
        // focused view.
        Ui.waitForUi(() -> list.getChildAt(0).isFocused());
        press(activity, KeyEvent.KEYCODE_DPAD_UP); // from the first episode to the shown 全部 button
        assertTrue(activity.findViewById(R.id.selected).isFocused());
        // CENTER on the focused button makes look_num visible and moves focus to its first button,
        // which reads 上册.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.look_num).getVisibility());
        TextView previous = activity.findViewById(R.id.previous_song);
        assertTrue(previous.isFocused());
        assertEquals("上册", previous.getText().toString());

        previous.performClick();
        // Choosing 上册 reloads from page one: six episodes on a single page, with the chosen
        // keyword shown in hint_look.
        waitForPage(activity, "共1/1页", 6);
        assertEquals("上册", ((TextView) activity.findViewById(R.id.hint_look)).getText().toString());

        // After two clicks on selected, the panel's first button reads 全部. Choosing it brings back
        // the unfiltered first page of ten.
        activity.findViewById(R.id.selected).performClick();
        activity.findViewById(R.id.selected).performClick();
        assertEquals("全部", previous.getText().toString());
        previous.performClick();
        waitForPage(activity, "共1/2页", 10);
        clickItem(activity, 0);
        String request = shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_PLAY_REQUEST_JSON");
        // With 全部 chosen, the play request has no keyword field at all.
        assertFalse(new JSONObject(request).has("keyword"));
    }
}
