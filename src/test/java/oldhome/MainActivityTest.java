/*
 * Tests the old home screen's tiles, its exit dialog and its recommended video, which plays inline
 * and can be opened full screen. startLoaded waits until two tile images have drawables, then
 * idles past the delayed first focus. click performs a click and returns the activity's next
 * started intent. The video test drives GSYVideoManager's shared player through remote keys and
 * checks the player's state after each one.
 */
package oldhome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.welsanor.view.gelingtv.AdvertisementActivity;
import com.welsanor.view.gelingtv.CourseDetailSingleActivity;
import com.welsanor.view.gelingtv.LoginActivity;
import com.welsanor.view.gelingtv.MainActivity;
import com.welsanor.view.gelingtv.PrimarySchoolActivity;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.VIPOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testsupport.TvTest;
import widget.SampleVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old home screen, opened directly: its tiles, its inline/fullscreen video and BACK. */
public class MainActivityTest extends TvTest {

    static MainActivity startLoaded() {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ImageView cover = home.findViewById(R.id.sinology_classics);
        final ImageView module = home.findViewById(R.id.special_lecture);
        // The tile pictures arrive from the server, so the test waits on the real drawables before
        // advancing virtual time.
        waitFor(() -> cover.getDrawable() != null && module.getDrawable() != null);
        // the first focus goes to the first tile 500 ms after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return home;
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each click sees only the screen it
     * started, or null if it started none.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreensAndBackAsksToLeave() {
        MainActivity home = startLoaded();

        Intent module = click(home, R.id.children_teach);
        assertEquals(AdvertisementActivity.class.getName(), module.getComponent().getClassName());
        // Module tiles go through the splash screen, carrying the module id and that module's
        // picture URL as bgUrl.
        assertEquals(2, module.getIntExtra("moduleId", -1));
        assertEquals("http://img.example/module/2.png", module.getStringExtra("bgUrl"));
        assertEquals(4, click(home, R.id.special_lecture).getIntExtra("moduleId", -1));

        assertEquals(AdvertisementActivity.class.getName(), click(home, R.id.sinology_classics).getComponent().getClassName());
        Intent detail = click(home, R.id.story_lodge);
        assertEquals(CourseDetailSingleActivity.class.getName(), detail.getComponent().getClassName());
        // The story tile opens course 101 directly, and the third location tile opens the primary
        // school list for category 15.
        assertEquals("101", detail.getStringExtra("courseId"));
        Intent school = click(home, R.id.r_location3);
        assertEquals(PrimarySchoolActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("15", school.getStringExtra("categoryId"));

        Intent vip = click(home, R.id.vip);
        assertEquals(VIPOrderActivity.class.getName(), vip.getComponent().getClassName());
        // VIP opens the order screen with moduleId 0; the user tile and the collection tile both
        // open login, told apart by updateActivity 1 and 2.
        assertEquals(0, vip.getIntExtra("moduleId", -1));
        Intent login = click(home, R.id.userInfo);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("updateActivity", -1));
        assertEquals(2, click(home, R.id.collection).getIntExtra("updateActivity", -1));

        // BACK on the home screen shows an exit dialog instead of leaving, and cancel dismisses
        // it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
    }

    @Test
    public void theVideoTilePlaysInlineAndOkOpensItFullScreen() {
        MainActivity home = startLoaded();
        // Focusing the video tile starts inline playback within 200 ms and hides the cover image.
        home.findViewById(R.id.recommend_video).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, home.findViewById(R.id.recommend_video_image).getVisibility());
        assertTrue(GSYVideoManager.instance().getMediaPlayer().isPlaying());

        home.findViewById(R.id.recommend_video).performClick();
        ViewGroup content = home.findViewById(android.R.id.content);
        // The full-screen player is added as the last child of the content view, and its bottom
        // controls are shown on entry.
        View full = content.getChildAt(content.getChildCount() - 1);
        assertTrue(full instanceof SampleVideo);
        assertEquals(View.VISIBLE, ((SampleVideo) full).mBottomContainer.getVisibility());

        // Each DPAD_CENTER toggles playback, first pausing it and then resuming it.
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(GSYVideoManager.instance().getMediaPlayer().isPlaying());
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(GSYVideoManager.instance().getMediaPlayer().isPlaying());

        // A RIGHT press and release seeks forward at least 10 s; for example, a position of 3000
        // ms before must reach 13000 ms or more after the 600 ms idle.
        long before = GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(GSYVideoManager.instance().getMediaPlayer().getCurrentPosition() >= before + 10000);

        // BACK removes the full-screen view from the content view, and playback carries on inline.
        key(home, KeyEvent.KEYCODE_BACK);
        assertNull(content.findViewById(full.getId()));
        assertTrue(GSYVideoManager.instance().getMediaPlayer().isPlaying());
    }

    /**
     * Only the key-down is sent; the main looper is then idled so any work the key posts has run
     * before the next check.
     */
    private static void key(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
