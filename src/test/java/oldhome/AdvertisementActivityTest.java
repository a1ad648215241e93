/*
 * Tests the module splash screen, which shows the picture given as bgUrl, then starts another
 * screen after 3 seconds and finishes. Time is driven by idling the main looper for set durations,
 * so the tests check when the launch happens, where it goes and whether back cancels it.
 */
package oldhome;

import android.content.Intent;
import android.os.Looper;

import com.welsanor.view.gelingtv.AdvertisementActivity;
import com.welsanor.view.gelingtv.InfantIntelligenceActivity;
import com.welsanor.view.gelingtv.SpecialClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import testsupport.TvTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The module picture for 3 s, then the module's screen. */
public class AdvertisementActivityTest extends TvTest {

    /**
     * A null moduleId leaves the extra out entirely, which tests the screen's default route.
     */
    private static ActivityController<AdvertisementActivity> start(Integer moduleId) {
        Intent intent = new Intent().putExtra("bgUrl", "http://img.example/module/4.png");
        if (moduleId != null) {
            intent.putExtra("moduleId", moduleId.intValue());
        }
        return Robolectric.buildActivity(AdvertisementActivity.class, intent).setup();
    }

    /**
     * The first 2900 ms must start nothing, and the next 200 ms cross the 3000 ms mark, so the
     * returned intent shows the launch happens inside that window.
     */
    private static Intent after3s(ActivityController<AdvertisementActivity> ad) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(ad.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(ad.get()).getNextStartedActivity();
    }

    @Test
    public void showsThePictureThenOpensTheSpecialClassScreen() {
        ActivityController<AdvertisementActivity> ad = start(4);
        Intent next = after3s(ad);
        assertEquals(SpecialClassActivity.class.getName(), next.getComponent().getClassName());
        // Module 4 goes to SpecialClassActivity and passes its moduleId on unchanged, and the
        // splash screen finishes itself.
        assertEquals(4, next.getIntExtra("moduleId", -1));
        assertTrue(ad.get().isFinishing());
    }

    @Test
    public void module2AndNoModuleGoToTheInfantScreen() {
        Intent infant = after3s(start(2));
        assertEquals(InfantIntelligenceActivity.class.getName(), infant.getComponent().getClassName());
        assertEquals(2, infant.getIntExtra("moduleId", -1));
        // With no moduleId the splash screen still routes to the infant screen, the same as module
        // 2.
        assertEquals(InfantIntelligenceActivity.class.getName(), after3s(start(null)).getComponent().getClassName());
    }

    @Test
    public void backBeforeThe3sOpensNothing() {
        ActivityController<AdvertisementActivity> ad = start(4);
        // Back is pressed and the activity destroyed before the delay; idling 3500 ms runs past
        // the 3 s mark, and still no screen may be started.
        ad.get().onBackPressed();
        ad.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(shadowOf(ad.get()).getNextStartedActivity());
    }
}
