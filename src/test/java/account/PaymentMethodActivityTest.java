/*
 * Every test opens the payment screen with the same 12-month, 298.0 order and then clicks one of
 * the pay buttons. The WeChat test checks the QR dialog texts and the order parked in preferences.
 * The Alipay test installs a temporary handler on the shared HTTP server, so the status poll first
 * gets an unpaid answer and then a paid one, and it counts the queries that arrive.
 */
package account;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welsanor.view.gelingtv.PaymentMethodActivity;
import com.welsanor.view.gelingtv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import server.StandInServer;
import testsupport.TvTest;
import utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment screen: the order, its QR dialog, the parked pending order and the order-status poll. */
public class PaymentMethodActivityTest extends TvTest {

    /**
     * The extras describe the order, and the QR dialog's price text is derived from them.
     */
    private static PaymentMethodActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentMethodActivity.class)
                .putExtra("moduleId", "1").putExtra("discount", 1.0).putExtra("numMonth", 12)
                .putExtra("price", 298.0).putExtra("content", "全部课程小学课堂VIP年卡");
        return Robolectric.buildActivity(PaymentMethodActivity.class, intent).setup().get();
    }

    /**
     * Returns the latest dialog only if it is showing and holds the QR view. Any other dialog, or
     * a QR dialog already dismissed, reads as null.
     */
    private static Dialog qrDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.qr_code) != null ? dialog : null;
    }

    @Test
    public void weChatCreatesTheOrderShowsItsQrAndParksItForTheHomeScreen() {
        Helper.setUserId(1001);
        PaymentMethodActivity activity = open();
        activity.findViewById(R.id.we_chat_pay).performClick();
        waitFor(() -> qrDialog() != null);

        Dialog dialog = qrDialog();
        assertEquals("应付金额：298.00 元", ((TextView) dialog.findViewById(R.id.price)).getText().toString());
        assertEquals("微信扫码支付", ((TextView) dialog.findViewById(R.id.hint)).getText().toString());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // The pending order is kept in default SharedPreferences as three entries: the user id,
        // the WeChat order-query endpoint and a non-empty trade number.
        assertEquals("1001", sp.getString("cuid", null));
        assertTrue(sp.getString("curl", "").endsWith("/Wxpay/searchOrder"));
        assertTrue(sp.getString("out_trade_no", "").length() > 0);
        assertFalse(activity.isFinishing());

        // Clicking the dialog's parent layout dismisses the dialog, and the activity was already
        // shown not to be finishing.
        dialog.findViewById(R.id.parent_layout).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theDialogPollsOnWhileUnpaidAndAPaidAnswerReturnsResult3() {
        AtomicInteger queries = new AtomicInteger();
        // The context added to the shared server answers the Alipay status path for this test
        // only. The finally block removes it so it cannot leak into later tests, even when an
        // assertion fails.
        HttpServer server = StandInServer.server();
        // test-only answer: unpaid (10001) at first, then paid (200)
        server.createContext("/index.php/Api2/Alipay/searchOrder", ex -> {
            // incrementAndGet gives 1 on the first query (1 < 2, so unpaid 10001) and 2 on the
            // second (paid 200).
            byte[] body = (queries.incrementAndGet() < 2 ? "{\"code\":10001,\"msg\":\"未支付\"}"
                    : "{\"code\":200,\"msg\":\"ok\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        try {
            PaymentMethodActivity activity = open();
            activity.findViewById(R.id.alipay).performClick();
            waitFor(() -> qrDialog() != null);
            Dialog dialog = qrDialog();
            waitFor(activity::isFinishing);

            // A count of two when the activity finishes shows that the paid answer was the one
            // acted on.
            assertEquals(2, queries.get());
            assertEquals(3, shadowOf(activity).getResultCode());
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
        } finally {
            server.removeContext("/index.php/Api2/Alipay/searchOrder");
        }
    }
}
