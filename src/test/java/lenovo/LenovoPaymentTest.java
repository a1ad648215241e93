/*
 * Robolectric tests for the payment module's QR login, password login, registration and pay
 * screens, plus its gateway URL builder. The screens run against the local StandInServer and the
 * inherited waitFor helper, which waits for a view to settle once a request has finished. The QR
 * test swaps RxJava's computation scheduler for a TestScheduler, so polling runs only when the
 * test moves that clock. The pay tests write the static Product fields and register a callback on
 * the LenovoPayment singleton, and they unregister it in finally because the singleton outlives
 * any one test. The signing test works out the MD5 signature on its own and compares the whole
 * URL.
 */
package lenovo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.activity.LenovoPayActivity;
import com.lenovo.stv.payment.activity.NormalLoginActivity;
import com.lenovo.stv.payment.activity.QrcodeLoginActivity;
import com.lenovo.stv.payment.activity.RegisterActivity;
import com.lenovo.stv.payment.activity.StvLIDTool;
import com.lenovo.stv.payment.lepay.LePayConfig;
import com.lenovo.stv.payment.lepay.LePayUrl;
import com.lenovo.stv.payment.lepay.LenovoPayment;
import com.lenovo.stv.payment.models.LoginData;
import com.lenovo.stv.payment.models.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import server.StandInServer;
import testsupport.TvTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LenovoPaymentTest extends TvTest {

    @Test
    public void qrLoginShowsTheLoginUrlAndKeepsPolling() throws Exception {
        // The handler is installed before the activity is built, so any computation-scheduled work
        // the screen starts runs on this virtual clock and not in real time.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            QrcodeLoginActivity a = Robolectric.buildActivity(QrcodeLoginActivity.class).setup().get();
            // The image view's drawable is read back as a bitmap and copied into an ARGB pixel
            // array, because ZXing's RGBLuminanceSource takes a width, a height and packed pixels.
            Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qrcode_login_img)).getDrawable()).getBitmap();
            int[] px = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
            // The decoded text must be the login page URL, with this device's serial and model
            // appended as query parameters.
            assertEquals("https://api.tvstore.example/qrcode/mobile/login.html?sn=" + Build.SERIAL + "&model=" + Build.MODEL, text);

            clock.advanceTimeBy(6, TimeUnit.SECONDS); // two polls; no reply says "scanned"
            // Anything that polling posted back to the main thread runs now, before the screen's
            // state is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(a.isFinishing());
            assertEquals(View.VISIBLE, a.findViewById(R.id.qrcode_login_parent).getVisibility());

            // The "normal login" button starts NormalLoginActivity for a result with request code
            // 1, and the QR screen stays underneath it.
            a.findViewById(R.id.normal_login_btn).performClick();
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(NormalLoginActivity.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(1, next.requestCode);
        } finally {
            // The reset sits in finally so a failed assertion cannot leave the virtual scheduler
            // installed for later tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void passwordLoginShowsTheRefusal() {
        // A thread-safe list is used because the server's handler thread adds to it while the test
        // thread reads it.
        List<String> plain = new CopyOnWriteArrayList<>();
        // Every request under /cloud/ is recorded and answered 500, and the length of -1 means no
        // response body is sent.
        StandInServer.server().createContext("/cloud/", ex -> {
            plain.add(ex.getRequestURI().toString());
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        NormalLoginActivity a = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.lenovo_account)).setText("13800000000");
        ((EditText) a.findViewById(R.id.password)).setText("secret1");
        // Clicking login with a valid-looking account and password shows the progress container at
        // once, and the test then waits for it to hide after the failure.
        a.findViewById(R.id.login_btn).performClick();
        View progress = a.findViewById(R.id.login_progress_container);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        // The context is removed so this 500 handler does not answer requests in later tests.
        StandInServer.server().removeContext("/cloud/");
        // the password goes over https only, which the plain http stand-in never sees
        assertEquals(new ArrayList<String>(), plain);
        // The failure shows exactly one toast, leaves the form visible and opens no other screen.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.normal_login_form).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());

        // a refusal shows its code's message; one without a message shows the unknown error
        a.showData(new Gson().fromJson("{\"status\":\"fail\",\"message\":\"USS-0101 账号或密码错误\"}", LoginData.class));
        // A refusal whose message carries the code USS-0101 maps to the password-error string.
        assertEquals(a.getString(R.string.vod_login_password_error), ShadowToast.getTextOfLatestToast());
        a.showData(new Gson().fromJson("{\"status\":\"fail\"}", LoginData.class));
        // A fail reply without a message falls back to the unknown-error string.
        assertEquals(a.getString(R.string.vod_login_unknown_error), ShadowToast.getTextOfLatestToast());

        // The register button starts RegisterActivity for a result with request code 3, as opposed
        // to 1 for the login screen.
        a.findViewById(R.id.register_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(3, next.requestCode);
    }

    @Test
    public void loginFormChecksAccountAndPasswordBeforeAnyRequest() {
        NormalLoginActivity a = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
        EditText account = a.findViewById(R.id.lenovo_account);
        TextView accountError = a.findViewById(R.id.account_error);
        TextView passwordError = a.findViewById(R.id.password_error);
        // The three parallel arrays line up by index: an empty account gives the null-account
        // error, a ten-digit account the invalid-account error, and a four-character password the
        // invalid-password error, each in its own TextView.
        String[][] cases = {{"", "secret1"}, {"1380000000", "secret1"}, {"13800000000", "abcd"}};
        int[] messages = {R.string.error_null_account, R.string.error_invalid_account, R.string.error_invalid_password};
        TextView[] shown = {accountError, accountError, passwordError};
        for (int i = 0; i < cases.length; i++) {
            account.setText(cases[i][0]);
            ((EditText) a.findViewById(R.id.password)).setText(cases[i][1]);
            a.findViewById(R.id.login_btn).performClick();
            assertEquals(View.VISIBLE, shown[i].getVisibility());
            assertEquals(a.getString(messages[i]), shown[i].getText().toString());
            // The progress container stays GONE in every case, which shows that the input checks
            // stop the login before any request starts.
            assertEquals(View.GONE, a.findViewById(R.id.login_progress_container).getVisibility());
        }
    }

    @Test
    public void registerSendsTheCodeAndShowsTheRegisterFailure() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.register_account_ed)).setText("13800000000");
        Button send = a.findViewById(R.id.register_check_code_btn);
        // Sending the code starts a countdown; after one main-looper pass the button reads 59
        // followed by the timer suffix and ignores clicks.
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("59" + a.getString(R.string.check_code_timmer), send.getText().toString());
        assertFalse(send.isClickable());

        ((EditText) a.findViewById(R.id.register_password_ed)).setText("secret1");
        ((EditText) a.findViewById(R.id.register_check_code_ed)).setText("1234");
        // Registration is then sent with a password and a check code; the progress view hides when
        // it fails, at least one toast appears, and the form stays on screen.
        a.findViewById(R.id.register_btn).performClick();
        View progress = a.findViewById(R.id.login_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.register_login_form).getVisibility());
    }

    @Test
    public void payScreenLoadsBothPayPagesAndBackReportsUnpaid() {
        // LenovoPayActivity takes its order from these static Product fields, so they must be set
        // before the activity is built.
        Product.out_trade_no = "T100";
        Product.subject = "VIP";
        Product.total_fee = "0.01";
        Product.body = "VIP 1 month";
        Product.notify_url = "http://api.example/index.php/Api2/Lenovopay/notify";
        Product.third_app_key = "app-key";
        Product.buyer_id = "13800000000";
        List<String> results = new ArrayList<>();
        // Each outcome is recorded as a string, so the order and count of callbacks can be checked
        // in one assertion.
        LenovoPayment.getInstance().registerPayCallBack(new LenovoPayment.PayCallBack() {
            public void onPaySuccess(String result) {
                results.add("paid " + result);
            }

            public void onPayFail(int errCode, String errMsg) {
                results.add("fail " + errCode);
            }
        });
        try {
            LenovoPayActivity a = Robolectric.buildActivity(LenovoPayActivity.class).setup().get();
            WebView weixin = a.findViewById(R.id.weixin_qrcode);
            WebView ali = a.findViewById(R.id.ali_qrcode);
            // The wait is on the ali view, and the test then expects the weixin view to be loaded
            // as well; both URLs carry the trade number, with mode 16 for weixin and mode 4 for
            // ali.
            waitFor(() -> shadowOf(ali).getLastLoadedUrl() != null);
            assertTrue(shadowOf(weixin).getLastLoadedUrl().contains("out_trade_no=T100&mode=16"));
            assertTrue(shadowOf(ali).getLastLoadedUrl().contains("out_trade_no=T100&mode=4"));
            // Pressing back before paying reports exactly one failure with error code 1, and no
            // success.
            a.onBackPressed();
            assertEquals("[fail 1]", results.toString());
        } finally {
            LenovoPayment.getInstance().unRegisterPayCallBack();
        }
    }

    @Test
    public void payChecksTheOrderAndOpensQrLoginUntilLoggedIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LenovoPayment payment = LenovoPayment.getInstance();
        // pay needs init with a host activity first, since it toasts and starts screens from that
        // host.
        payment.init(host);

        // An empty trade number is refused with a toast, and nothing is started.
        payment.pay("", "VIP", "0.01", "body", "http://api.example/notify", "key");
        assertEquals("商品订单号 不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        // With a valid order but no saved login, pay opens QR login and leaves buyer_id empty.
        payment.pay("T1", "VIP", "0.01", "body", "http://api.example/notify", "key");
        assertEquals(QrcodeLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Product.buyer_id);

        // Once StvLIDTool has saved a login, the same call opens the pay screen and copies the
        // saved userName into Product.buyer_id.
        StvLIDTool.saveLenovoIdValues(host, new Gson().fromJson(
                "{\"code\":200,\"status\":\"success\",\"data\":{\"userInfo\":{\"userName\":\"13800000000\"}}}", LoginData.class));
        payment.pay("T1", "VIP", "0.01", "body", "http://api.example/notify", "key");
        assertEquals(LenovoPayActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000000", Product.buyer_id);
    }

    @Test
    public void gatewayRequestIsSortedEncodedAndSigned() throws Exception {
        // The map includes an empty body and a forged sign on purpose, and neither may affect the
        // signature.
        Map<String, String> params = new HashMap<>();
        params.put("subject", "VIP 会员");
        params.put("out_trade_no", "T1");
        params.put("body", "");
        params.put("sign", "forged");
        // The expected string to sign joins only the non-empty, non-sign parameters in key order
        // as key=value pairs with &, leaving the values unencoded, and appends LePayConfig.key.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                ("out_trade_no=T1&subject=VIP 会员" + LePayConfig.key).getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zero bytes, so %032x pads the digest back to 32 hex digits.
        String sign = String.format("%032x", new BigInteger(1, md5));
        // In the URL the keys are sorted, sign and sign_type=MD5 are added, and values are
        // form-encoded: a space becomes + and non-ASCII characters become UTF-8 percent escapes.
        assertEquals("http://pcsdpay.lenovo.com.cn/1.0/lepay/gateway?out_trade_no=T1&sign=" + sign
                + "&sign_type=MD5&subject=VIP+%E4%BC%9A%E5%91%98", LePayUrl.buildRequestUrl(params));
    }
}
