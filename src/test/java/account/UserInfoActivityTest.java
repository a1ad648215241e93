package account;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.TvTest;
import utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The personal centre: the menu switches the pages; the details come from Helper; no order was ever paid, and the remote reaches the empty page's box and back. */
public class UserInfoActivityTest extends TvTest {

    /** A shown view with this id, or with this text, in the pager's pages. */
    private static View shown(ViewPager pager, int id, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View found = find(pager.getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View v, int id, String text) {
        if (v.isShown() && (v.getId() == id || v instanceof TextView && ((TextView) v).getText().toString().equals(text))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theMenuSwitchesToTheUsersDetailsAndToTheEmptyOrderList() {
        Helper.setUserId(1001);
        Helper.setUsername("测试用户");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ViewPager pager = activity.mViewPager;
        waitFor(() -> shown(pager, View.NO_ID, "用户名：测试用户") != null);

        activity.findViewById(R.id.vip_order).requestFocus();
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> shown(pager, R.id.no_data_order, null) != null);

        View empty = activity.findViewById(R.id.vip_order).focusSearch(View.FOCUS_RIGHT); // RIGHT from the menu
        assertEquals(R.id.no_data_order, empty.getId());
        empty.requestFocus();
        assertTrue(press(activity, KeyEvent.KEYCODE_DPAD_UP)); // handled: the window moves the focus no further
        assertTrue(activity.findViewById(R.id.vip_order).hasFocus());
    }
}
