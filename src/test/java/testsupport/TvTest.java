package testsupport;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.Picasso;

import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Tests on a TV-sized screen (1280x720), with the server stand-in reached through the http proxy setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", shadows = TvTest.TvResources.class)
public abstract class TvTest {

    /** A TV has no touch screen: views start out of touch mode (config_defaultInTouchMode), so early focus requests take. */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        private static final int DEFAULT_IN_TOUCH_MODE = 0x111012d; // com.android.internal.R.bool.config_defaultInTouchMode (sdk 35)

        @RealObject
        private Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            return id != DEFAULT_IN_TOUCH_MODE && reflector(ResourcesReflector.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            boolean getBoolean(int id);
        }
    }

    @BeforeClass
    public static void startServer() {
        int port = StandInServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Before
    public void tvDevice() {
        // a remote control, no touch screen; the playback device accepts any source
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        // each test is a new app process: Picasso's singleton, its threads and the last test's context don't carry over
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // Robolectric's Activity.getCurrentFocus() answers only what it is told: tell it the window's focus
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) {
                activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                        (oldFocus, newFocus) -> shadowOf(activity).setCurrentFocus(newFocus));
            }
            @Override public void onActivityResumed(Activity activity) {
                shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
            }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** A key of the remote, down and up, as the window hands it to the activity; true when the app handled it. */
    public static boolean press(Activity activity, int keyCode) {
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
                | activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it), for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }
}
