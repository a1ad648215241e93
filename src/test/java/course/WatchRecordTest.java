/*
 * Checks the watch-history screen in two states. In one, a user has twelve records posted before
 * the activity starts, shown ten to a page with a page counter. In the other, a logged-out user
 * sees an empty panel whose click closes the screen. Records are added through the same HTTP post
 * helper the app uses, so the screen's first load already finds them.
 */
package course;

import android.view.View;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.WatchRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.TreeMap;

import testsupport.TvTest;
import utils.Helper;
import utils.SendHttpPostUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Watch history: the user's Video/record pages, and the empty panel that closes the screen. */
public class WatchRecordTest extends TvTest {

    @Test
    public void showsTheUsersRecordsPageByPage() throws Exception {
        Helper.setUserId(3101);
        // The %02d padding yields video ids 10101 to 10112: ten on the first page and two on the
        // second, hence 1/2.
        for (int k = 1; k <= 12; k++) {
            Map<String, String> form = new TreeMap<>();
            form.put("uid", "3101");
            form.put("videoid", String.format("101%02d", k));
            SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Video/addVideoRecord", form);
        }
        WatchRecordActivity activity = Robolectric.setupActivity(WatchRecordActivity.class);
        TextView page = activity.findViewById(R.id.total_page);
        waitFor(() -> "1/2".equals(page.getText().toString()));
        assertEquals(10, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.watch_record_list)).getAdapter().getItemCount());

        // Focusing the right arrow, not clicking it, is what turns the page here.
        activity.findViewById(R.id.right_watch_icon).requestFocus();
        waitFor(() -> "2/2".equals(page.getText().toString()));
    }

    @Test
    public void loggedOutTheEmptyPanelShowsAndClosesTheScreen() {
        // With user id -1 the screen is expected to show its empty panel instead of records.
        Helper.setUserId(-1);
        WatchRecordActivity activity = Robolectric.setupActivity(WatchRecordActivity.class);
        View empty = activity.findViewById(R.id.no_data_record);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        empty.performClick();
        assertTrue(activity.isFinishing());
    }
}
