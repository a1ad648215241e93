/*
 * Checks that the welcome screen's start-up video keeps restarting and that it stops once BACK
 * leaves the screen. The test compares the identity of the render surface before and after moving
 * the main looper's clock past the clip's end. The base class's media info gives every source a
 * length of 60 s, so 61 s covers one end of the clip. A different surface object means the player
 * restarted, and an unchanged one means nothing restarted.
 */
package player;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alvoro.playerlibrary.ijk.Video.DisplayVideoView;
import com.alvoro.playerlibrary.ijk.Video.IjkViews.TextureRenderView;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.WelcomeMSKTActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import testsupport.TvTest;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DisplayVideoViewTest extends TvTest {

    /**
     * Yields the first child only when it is a TextureRenderView, and null otherwise, so a null
     * result means no surface exists yet.
     */
    private static Object renderView(ViewGroup videoView) {
        return videoView.getChildCount() > 0 && videoView.getChildAt(0) instanceof TextureRenderView ? videoView.getChildAt(0) : null;
    }

    /**
     * Runs every main-looper message due within the span, including the fake media player's
     * completion, without real waiting.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startUpVideoLoopsUntilTheScreenIsLeft() {
        WelcomeMSKTActivity activity = Robolectric.buildActivity(WelcomeMSKTActivity.class).setup().get();
        DisplayVideoView videoView = activity.findViewById(R.id.video_player);
        waitFor(() -> renderView(videoView) != null);
        Object first = renderView(videoView);
        advance(61); // the 60 s video ends and starts again on a new surface
        assertNotSame(first, renderView(videoView));
        assertTrue(renderView(videoView) != null);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Object last = renderView(videoView);
        advance(61); // released: nothing plays to an end any more
        assertSame(last, renderView(videoView));
    }
}
