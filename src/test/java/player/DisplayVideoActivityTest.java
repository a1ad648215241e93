/*
 * Tests DisplayVideoActivity, which plays course 101's episodes in turn and reports each one
 * played. start opens the screen in mode 2 at a given episode, and reply overrides one server path
 * for a single test, recording the request bodies. The tests advance the main looper by virtual
 * seconds and treat a seek bar maximum of 60000 as the sign that an episode is loaded. They cover
 * playing episodes in order up to a paid one, the rules for when payment is needed, a failed URL
 * decode, quality choices, and remote keys for pause, seek, lists and exit.
 */
package player;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvoro.playUI.DisplayOptionAdapter;
import com.alvoro.playUI.DisplayQualityAdapter;
import com.alvoro.playUI.DisplayVideoActivity;
import com.alvoro.playUI.DisplayVideoAdapter;
import com.alvoro.playUI.TimeSeekBar;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.VIPOrderTwoActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import testsupport.TvTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DisplayVideoActivityTest extends TvTest {

    private DisplayVideoActivity activity;
    /**
     * Each path overridden through reply is kept here so removeReplies can drop it, keeping one
     * test's answers from reaching the next.
     */
    private final List<String> contexts = new ArrayList<>();

    @After
    public void removeReplies() {
        for (String path : contexts) StandInServer.server().removeContext(path);
    }

    /** Course 101 as the episode list sends it: 12 episodes, the first 2 free. */
    private void start(int position) {
        JsonObject json = new JsonObject();
        json.addProperty("companyid", "8");
        json.addProperty("courseid", "101");
        json.addProperty("page", "0");
        // nums of 9999 with page 0 asks for the whole episode list in one request.
        json.addProperty("nums", "9999");
        json.addProperty("uid", "0");
        // The intent names the activity by package and class, and carries the screen mode, the
        // start position, the request JSON and quality 0.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.welsanor.view.gelingtv", DisplayVideoActivity.class.getName())
                .putExtra("EXTRA_SCREEN_MODE", 2).putExtra("EXTRA_PLAY_VIDEO_POSITION", position)
                .putExtra("EXTRA_PLAY_REQUEST_JSON", json.toString()).putExtra("EXTRA_PLAY_VIDEO_QUALITY", 0);
        activity = Robolectric.buildActivity(DisplayVideoActivity.class, intent).setup().get();
    }

    /** Replaces the stand-in's answer on one path; each request body is kept in {@code requests}. */
    private void reply(String path, String body, List<String> requests) {
        HttpHandler handler = ex -> {
            // The request body is read in one go and stored as UTF-8 text for the assertions.
            byte[] in = new byte[ex.getRequestBody().available()];
            ex.getRequestBody().read(in);
            if (requests != null) requests.add(new String(in, StandardCharsets.UTF_8));
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent so the client gets a complete reply.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        };
        StandInServer.server().createContext(path, handler);
        contexts.add(path);
    }

    /**
     * Each check first idles the main looper 100 ms, so delayed main-thread posts keep running
     * while background requests finish in real time.
     */
    private static void waitAdvancing(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String playingName() {
        return ((TextView) activity.findViewById(R.id.textView_playingName)).getText().toString();
    }

    private TimeSeekBar seekBar() {
        return activity.findViewById(R.id.seekBar_time);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView_list);
    }

    /**
     * Both the down and the up event are sent, because some keys act only on release; the idle
     * then flushes the work they post.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickRow(int position) {
        // A manual measure and a 400 by 700 layout make the RecyclerView bind its rows, since
        // without them findViewHolderForAdapterPosition returns null.
        list().measure(0, 0);
        list().layout(0, 0, 400, 700);
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsEpisodesInTurnReportsEachAndOpensVipForPaidOne() {
        List<String> records = Collections.synchronizedList(new ArrayList<>());
        reply("/index.php/Api2/Video/addVideoRecord", "{\"code\":200}", records);
        start(0);
        waitAdvancing(() -> seekBar().getMax() == 60000);
        assertEquals("一年级语文(人教版) 上册 第1集", playingName());
        // After 5 virtual seconds the progress must be at least 4000 ms, which allows some slack
        // for start-up.
        advance(5);
        assertTrue(seekBar().getProgress() >= 4000);

        advance(60); // end of episode 1: episode 2 (free) plays
        waitAdvancing(() -> playingName().endsWith("第2集") && seekBar().getMax() == 60000 && seekBar().getProgress() > 0);
        advance(61); // end of episode 2: episode 3 is paid
        waitAdvancing(() -> playingName().endsWith("第3集"));
        // Playback reaching the paid third episode opens the VIP order screen.
        assertEquals(VIPOrderTwoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only the two free episodes played are reported, as video ids 10101 and 10102 in that
        // order.
        waitFor(() -> records.size() == 2);
        assertTrue(records.get(0).contains("videoid=10101") && records.get(1).contains("videoid=10102"));
    }

    @Test
    public void needPayOnlyWhenNotFreeAndNotBought() {
        // The three entries set out the rule: is_free 0 plays, is_free 1 with is_pay 1 plays, and
        // only is_free 1 with is_pay 0 needs the VIP screen.
        reply("/index.php/Api2/Video/videoList", "{\"lists\":["
                + "{\"id\":\"1\",\"name\":\"free\",\"fileurl\":\"http://media.example/Uploads//v/1.mp4\",\"is_free\":0,\"is_pay\":0},"
                + "{\"id\":\"2\",\"name\":\"bought\",\"fileurl\":\"http://media.example/Uploads//v/2.mp4\",\"is_free\":1,\"is_pay\":1},"
                + "{\"id\":\"3\",\"name\":\"paid\",\"fileurl\":\"http://media.example/Uploads//v/3.mp4\",\"is_free\":1,\"is_pay\":0}]}", null);
        start(2);
        waitAdvancing(() -> playingName().equals("paid"));
        assertEquals(VIPOrderTwoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // MENU opens the option list, where row 1 swaps the list to the episode list, and there
        // only the paid row shows the VIP icon.
        press(KeyEvent.KEYCODE_MENU);
        clickRow(1); // 浏览播放列表
        assertTrue(list().getAdapter() instanceof DisplayVideoAdapter);
        for (int i = 0; i < 3; i++) {
            View row = list().findViewHolderForAdapterPosition(i).itemView;
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.imageView_VIP_Icon).getVisibility());
        }
        clickRow(1); // "bought" plays
        waitAdvancing(() -> playingName().equals("bought") && seekBar().getMax() == 60000);
        // Playing the bought entry loads it without opening the VIP screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDecodeShowsItsToastAndPlaysNothing() {
        // A getVideoUrl reply with code 0 gives the "resources updating" toast, and after 2 more
        // seconds nothing has loaded.
        reply("/Api/Baseapi/getVideoUrl", "{\"code\":0,\"msg\":\"no\"}", null);
        start(0);
        waitAdvancing(() -> "视频资源更新中 , 敬请期待".equals(ShadowToast.getTextOfLatestToast()));
        advance(2);
        assertFalse(seekBar().getMax() == 60000);
    }

    @Test
    public void qualityListShowsOnlyNonEmptySources() {
        // Of the three quality URLs, cqurl is empty, so the quality list keeps only the two
        // non-empty sources.
        reply("/Api/Baseapi/getVideoUrl", "{\"code\":1,\"result\":{\"url\":{\"index\":\"http://media.example/a.mp4\","
                + "\"gqurl\":\"http://media.example/a_hd.mp4\",\"cqurl\":\"\"}}}", null);
        start(0);
        waitAdvancing(() -> seekBar().getMax() == 60000);
        press(KeyEvent.KEYCODE_MENU);
        clickRow(0); // 设置分辨率
        assertTrue(list().getAdapter() instanceof DisplayQualityAdapter);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("高清", ((TextView) list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textView_videoQuality)).getText().toString());
    }

    @Test
    public void remoteKeysPauseSeekAndOpenAndCloseLists() {
        start(0);
        waitAdvancing(() -> seekBar().getMax() == 60000);
        // Pausing at about 3 s freezes the progress across 3 idle seconds; after resuming, RIGHT
        // seeks ahead, so a paused value of 3000 must reach at least 13000.
        advance(3);
        press(KeyEvent.KEYCODE_DPAD_CENTER); // pause
        advance(1);
        int paused = seekBar().getProgress();
        advance(3);
        assertEquals(paused, seekBar().getProgress());
        press(KeyEvent.KEYCODE_DPAD_CENTER); // resume
        press(KeyEvent.KEYCODE_DPAD_RIGHT); // +10 s
        advance(1);
        assertTrue(seekBar().getProgress() >= paused + 10000);

        // MENU shows the option list; the first BACK only hides it, and a second BACK finishes the
        // activity.
        press(KeyEvent.KEYCODE_MENU);
        assertTrue(list().getAdapter() instanceof DisplayOptionAdapter);
        assertEquals(View.VISIBLE, list().getVisibility());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, list().getVisibility());
        assertFalse(activity.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
