/*
 * Tests of the VIP page that send keys straight to onKeyDown and read the split price texts. They
 * check the year/month toggle, the payment launch and the handling of a paid result. The first
 * price hint reading "298." is taken as the sign that the plans have loaded.
 */
package account;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welsanor.view.gelingtv.MainPageActivity;
import com.welsanor.view.gelingtv.PaymentMethodActivity;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.VIPOrderTwoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import testsupport.TvTest;
import utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP page: the first plan's year and month prices, the toggle, payment for a result, BACK home. */
public class VIPOrderTwoActivityTest extends TvTest {

    private static VIPOrderTwoActivity open() {
        VIPOrderTwoActivity activity = Robolectric.buildActivity(VIPOrderTwoActivity.class).setup().get();
        waitFor(() -> "298.".equals(text(activity, R.id.price_one_hint)));
        return activity;
    }

    private static String text(VIPOrderTwoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void key(VIPOrderTwoActivity activity, int code) {
        // Calling onKeyDown directly skips the focused view and the window's focus search, so only
        // the activity's own key handling runs.
        activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void showsYearAndMonthTogglesAndOpensPaymentForTheShownPlan() {
        VIPOrderTwoActivity activity = open();
        // The price is split across views: "298." followed by "0元/年" reads as 298.0 per year, and
        // the third hint shows "30." for the month plan.
        assertEquals("0元/年", text(activity, R.id.price_one_hint_two));
        assertEquals("30.", text(activity, R.id.price_three_hint));

        // RIGHT switches the first card to the monthly plan, so its texts read "30." and "0元/月",
        // and the click below orders one month at 30.0.
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("30.", text(activity, R.id.price_one_hint));
        assertEquals("0元/月", text(activity, R.id.price_one_hint_two));

        activity.findViewById(R.id.price_one).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaymentMethodActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("numMonth", 0));
        assertEquals(30.0, started.intent.getDoubleExtra("price", 0), 0);
        assertEquals("全部课程小学课堂VIP月卡", started.intent.getStringExtra("content"));
        // Opening payment leaves this page running, so the payment result can come back to it.
        assertFalse(activity.isFinishing());

        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(MainPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void result3FromPaymentSetsTheVipFlagAndPassesItBack() {
        Helper.setVIP(false);
        VIPOrderTwoActivity activity = open();
        activity.findViewById(R.id.price_one).performClick();
        Intent payment = shadowOf(activity).getNextStartedActivityForResult().intent;

        // Result 3 from the payment request sets Helper's VIP flag, passes 3 on to this page's own
        // caller and finishes the page.
        shadowOf(activity).receiveResult(payment, 3, null);

        assertTrue(Helper.getVIP());
        assertEquals(3, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
