/*
 * Process-wide entry point for starting a payment on the TV. getInstance returns one shared
 * instance, and init must run before pay because pay and the login check use the stored context.
 * pay rejects an order with any blank field by toasting the labels of the missing fields.
 * Otherwise it writes the order into Product's static fields and opens the pay screen when the
 * account is logged in, or the QR-code login screen when it is not. init also configures the
 * Volley profile with a device user agent, and a single PayCallBack slot holds the listener that
 * getPayCallBack hands out.
 */
package com.lenovo.stv.payment.lepay;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baseproject.common.Logger;
import com.baseproject.common.Util;
import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyLog;
import com.lenovo.stv.payment.BuildConfig;
import com.lenovo.stv.payment.activity.LenovoPayActivity;
import com.lenovo.stv.payment.activity.QrcodeLoginActivity;
import com.lenovo.stv.payment.activity.StvLIDTool;
import com.lenovo.stv.payment.models.Product;

public class LenovoPayment {
    private static final String TAG = LenovoPayment.class.getSimpleName();
    private static LenovoPayment instance;
    private String userName;
    private Context mContext;

    private PayCallBack payCallBack;

    public static LenovoPayment getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * synchronized with a second null check, so two first callers cannot each create an instance.
     */
    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new LenovoPayment();
        }
    }

    public void init(Context context) {
        this.mContext = context;
        // The cache setup receives the application context rather than the caller's context.
        initVolley(context.getApplicationContext(), true);
        Logger.setDebugMode(BuildConfig.DEBUG);
    }

    private void initVolley(Context context, boolean DEBUG) {
        Logger.i(TAG, "initVolley");
        VolleyLog.DEBUG = DEBUG;
        Profile.CacheConfig.setExternalCache(Util.hasSDCard());
        // 10 * 60 * 1000 is 600,000 ms (ten minutes); the image timeout below is 5,000 ms.
        Profile.CacheConfig.setImageExpire(10 * 60 * 1000);
        Profile.ImageConfig.setmImageTimeoutMs(5 * 1000);
        String User_Agent = getUserAgent();
        Logger.i(TAG, "getUserAgent :" + User_Agent);
        // The sizes work out to 5 * 1024 * 1024 = 5,242,880 and 50 * 1024 * 1024 = 52,428,800.
        Profile.initProfile(TAG, User_Agent, context, "strCache",
                "imageCache", 5 * 1024 * 1024, 50 * 1024 * 1024);
        Profile.setImageViewFadeIn(false);
    }

    private String getUserAgent() {
        StringBuffer userAgent = new StringBuffer();
        String deviceName = Build.MODEL;
        String deviceVersion = Build.ID;
        String deviceSn = Build.SERIAL;
        // Format is model/build-ID serial, with spaces in the first two replaced by underscores
        // and the serial upper-cased. For example, model "Box One", ID "AB 12" and serial "x9z"
        // give "Box_One/AB_12 X9Z".
        userAgent.append(deviceName.replace(" ", "_")).
                append("/")
                .append(deviceVersion.replace(" ", "_"))
                .append(" ")
                .append(deviceSn.toUpperCase());
        return userAgent.toString();
    }

    public void pay(String trade_no, String subject,
                    String total_fee, String body,
                    String notify_url, String third_app_key) {
        StringBuffer param = new StringBuffer();
        boolean isValidOrder = true;
        // Every field is checked, and each blank one (null or whitespace-only) adds its label, so
        // the toast lists all missing fields at once.
        if (trade_no == null || "".equals(trade_no.trim())) {
            param.append("商品订单号 ");
            isValidOrder = false;
        }
        if (subject == null || "".equals(subject.trim())) {
            param.append("商品名称 ");
            isValidOrder = false;
        }
        if (total_fee == null || "".equals(total_fee.trim())) {
            param.append("交易金额 ");
            isValidOrder = false;
        }
        if (body == null || "".equals(body.trim())) {
            param.append("商品描述 ");
            isValidOrder = false;
        }
        if (notify_url == null || "".equals(notify_url.trim())) {
            param.append("支付状态异步通知 ");
            isValidOrder = false;
        }
        if (third_app_key == null || "".equals(third_app_key.trim())) {
            param.append("商户ID ");
            isValidOrder = false;
        }
        if (!isValidOrder) {
            Toast.makeText(mContext, param + "不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The order travels through Product's static fields rather than the intent, so each
            // valid call overwrites the previous order.
            Product.out_trade_no = trade_no;
            Product.subject = subject;
            Product.total_fee = total_fee;
            Product.body = body;
            Product.notify_url = notify_url;
            Product.third_app_key = third_app_key;

            // checkLoginStatus also refreshes userName, which is read next as the buyer id.
            if (checkLoginStatus()) {
                Product.buyer_id = userName;
                Intent intent = new Intent(mContext, LenovoPayActivity.class);
                mContext.startActivity(intent);
            } else {
                Product.buyer_id = "";
                Intent intent = new Intent(mContext, QrcodeLoginActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    // Check if the user is logged in
    private boolean checkLoginStatus() {
        int mLoginState = StvLIDTool.getLoginState(mContext);
        userName = StvLIDTool.getUserName(mContext);
        Log.i(TAG, "loginstate:" + mLoginState + ";;" + "userName:" + userName);
        // Logged in means login state 2 together with a non-empty user name.
        boolean isLogin = mLoginState == 2 && (!TextUtils
                .isEmpty(userName));
        return isLogin;
    }

    public void registerPayCallBack(PayCallBack callBack) {
        // Only one callback is kept; registering replaces any earlier one.
        payCallBack = callBack;
    }

    public void unRegisterPayCallBack() {
        payCallBack = null;
    }

    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    public interface PayCallBack {
        void onPaySuccess(String result);

        void onPayFail(int errCode, String errMsg);
    }
}
