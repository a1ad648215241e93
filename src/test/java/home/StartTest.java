/*
 * Covers the launch path: the application class and its crash handler, the welcome screen, and the
 * start page. The welcome screen shows a dated picture and a video, and leaves on OK or back. The
 * start page moves on to the home screen whether or not its request succeeds. assertOpened takes
 * the next started intent, checks its target, and checks the activity is finishing. Several tests
 * set the Card/Loading reply with Replies to drive the welcome screen's branches, including a held
 * reply that lands after the user has already left.
 */
package home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.welsanor.view.gelingtv.MainPageActivity;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.StartPageActivity;
import com.welsanor.view.gelingtv.VIPOrderTwoActivity;
import com.welsanor.view.gelingtv.WelcomeMSKTActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import carsh.CrashApplication;
import carsh.CrashHandler;
import pl.droidsonroids.gif.GifImageView;
import testsupport.Replies;
import testsupport.TvTest;
import utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the application, the welcome screen and the start page. */
public class StartTest extends TvTest {

    private static void assertOpened(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAppStartsWithItsPreferencesAndCrashHandlerAndTheWelcomeScreenShowsPictureAndVideoUntilOk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CrashApplication);
        // The default uncaught-exception handler is already a CrashHandler by the time the test
        // runs.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Helper.setVIP(true);
        // setVIP stores its flag under vip in the com_ge_ling_tv preferences file. Mode 0 is
        // private mode.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com_ge_ling_tv", 0).getBoolean("vip", false));

        WelcomeMSKTActivity activity = Robolectric.buildActivity(WelcomeMSKTActivity.class).setup().get();
        GifImageView picture = (GifImageView) activity.findViewById(R.id.img_welcome_mskt);
        waitFor(() -> picture.getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_player).getVisibility());
        // Nothing starts on its own while the picture and video show.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // DPAD_CENTER opens the VIP order screen and finishes the welcome screen.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertOpened(activity, VIPOrderTwoActivity.class);
    }

    @Test
    public void backOnTheWelcomeScreenOpensTheHomeScreen() {
        WelcomeMSKTActivity activity = Robolectric.buildActivity(WelcomeMSKTActivity.class).setup().get();
        // Waiting for the video means back arrives after the screen's loading has run.
        waitFor(() -> activity.findViewById(R.id.video_player).getVisibility() == View.VISIBLE);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertOpened(activity, MainPageActivity.class);
    }

    @Test
    public void aLoadingReplyAfterBackOpensNoSecondHomeScreen() throws InterruptedException {
        try (Replies loading = new Replies("/index.php/Api2/Card/Loading", "{\"code\":1,\"msg\":\"none\"}")) {
            // The latch holds the Loading reply back, so the test can release it only after back
            // has opened home.
            loading.hold = new CountDownLatch(1);
            WelcomeMSKTActivity activity = Robolectric.buildActivity(WelcomeMSKTActivity.class).setup().get();
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertOpened(activity, MainPageActivity.class);
            // One posted form confirms the request reached the endpoint before the reply is
            // released.
            waitFor(() -> loading.forms.size() == 1);
            loading.hold.countDown();
            // Twenty rounds of 20 ms sleep plus a looper idle give the late reply time to come
            // back and be handled. No second start may be queued after that.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void anyOtherCardLoadingReplyGoesStraightHome() {
        try (Replies loading = new Replies("/index.php/Api2/Card/Loading", "{\"code\":1,\"msg\":\"none\"}")) {
            WelcomeMSKTActivity activity = Robolectric.buildActivity(WelcomeMSKTActivity.class).setup().get();
            // With this reply the screen finishes by itself and heads home.
            waitFor(activity::isFinishing);
            assertOpened(activity, MainPageActivity.class);
        }
    }

    @Test
    public void thePictureShowsOnlyInsideItsDatesWhileTheVideoStillPlays() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // 86400000 ms is one day, so the range ends yesterday and today falls outside it.
        String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
        try (Replies loading = new Replies("/index.php/Api2/Card/Loading", "{\"code\":0,\"msg\":\"ok\",\"start\":\"2020-01-01\",\"end\":\""
                + yesterday + "\",\"image\":\"http://img.example/ad/old.gif\",\"video\":\"http://media.example/ad/old.mp4\"}")) {
            WelcomeMSKTActivity activity = Robolectric.buildActivity(WelcomeMSKTActivity.class).setup().get();
            waitFor(() -> activity.findViewById(R.id.video_player).getVisibility() == View.VISIBLE);
            // Out of range, the picture stays empty while the video still shows.
            assertNull(((GifImageView) activity.findViewById(R.id.img_welcome_mskt)).getDrawable());
        }
    }

    @Test
    public void theStartPageLeadsToTheHomeScreen() {
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // With the default reply the start page finishes by itself.
        waitFor(activity::isFinishing);
        assertOpened(activity, MainPageActivity.class);

        // a failed request leads there too
        try (Replies failed = new Replies("/index.php/Api2/Index/GetActivity", "{\"code\":500,\"msg\":\"busy\"}")) {
            // GetActivity answering code 500 still leads to home.
            StartPageActivity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
            waitFor(again::isFinishing);
            assertOpened(again, MainPageActivity.class);
        }
    }
}
