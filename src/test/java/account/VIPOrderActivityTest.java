/*
 * Opens the plan screen with module 0 and waits until its content layout is shown. It then checks
 * the three plan prices, the year card's validity date, and the payment intent that a card click
 * starts.
 */
package account;

import android.content.Intent;
import android.widget.TextView;

import com.welsanor.view.gelingtv.PaymentMethodActivity;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.VIPOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import testsupport.TvTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The VIP plan screen: prices with validity from the stand-in's plans; a card opens payment. */
public class VIPOrderActivityTest extends TvTest {

    private static VIPOrderActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VIPOrderActivity.class).putExtra("moduleId", 0);
        VIPOrderActivity activity = Robolectric.buildActivity(VIPOrderActivity.class, intent).setup().get();
        // The assertions read texts filled from the loaded plans, so the content layout must be
        // shown before open returns.
        waitFor(() -> activity.findViewById(R.id.content_layout).isShown());
        return activity;
    }

    private static String text(VIPOrderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFirstPlansPricesAndACardOpensPaymentForAResult() {
        VIPOrderActivity activity = open();
        // The expected validity is today plus one calendar year in yyyy-MM-dd form, computed from
        // the clock when the test runs.
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, 1);

        assertEquals("30.00 元", text(activity, R.id.price_one_hint));
        assertEquals("150.00 元", text(activity, R.id.price_two_hint));
        assertEquals("298.00 元", text(activity, R.id.price_three_hint));
        assertEquals("有效期：" + new SimpleDateFormat("yyyy-MM-dd").format(year.getTime()), text(activity, R.id.yxq3));

        activity.findViewById(R.id.price_two).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaymentMethodActivity.class.getName(), started.intent.getComponent().getClassName());
        // The second card starts payment for a result with request code 2 and passes a 6-month
        // plan at 150.0. Its moduleId is read as a string, while this screen was opened with an
        // int extra.
        assertEquals(2, started.requestCode);
        assertEquals("1", started.intent.getStringExtra("moduleId"));
        assertEquals(6, started.intent.getIntExtra("numMonth", 0));
        assertEquals(150.0, started.intent.getDoubleExtra("price", 0), 0);
        assertEquals("全部课程小学课堂VIP半年卡", started.intent.getStringExtra("content"));
    }
}
