/*
 * Builds a pay request from order fields, runs it on a background thread, and hands the outcome to
 * a PayCallback once the task finishes. The request object comes from the helper created in the
 * constructor. In the background its raw result becomes either a PayOrder read from a result
 * Bundle or an error code and message. The preview flag is read each time a request is built, so
 * setting it only affects later calls.
 */
package com.xiaomi.mitv.osspay.sdk.b;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;

/**
 * Custom pay helper.
 */
public class j {

    private a payHelper;
    /**
     * Defaults to false and is copied into the "extra_preview" entry of each request Bundle.
     */
    private boolean preview = false;

    public j(Context context) {
        this.payHelper = new a(context);
    }

    public void a(long appId, final String corderId, String productName, long price, String orderDesc,
                  String data, final PayCallback callback) {

        Bundle param = new Bundle();
        param.putBoolean("extra_preview", preview);
        param.putLong("extra_appid", appId);
        param.putLong("extra_price", price);
        param.putString("extra_data", data);
        param.putString("extra_corderId", corderId);
        param.putString("extra_orderDesc", orderDesc);
        param.putString("extra_productName", productName);

        // The request is built synchronously on the calling thread; only the call request.a() runs
        // inside the background task.
        final d request = payHelper.a(param);

        AsyncTask<Void, Void, com.xiaomi.mitv.osspay.sdk.data.a> task =
                new AsyncTask<Void, Void, com.xiaomi.mitv.osspay.sdk.data.a>() {
            @Override
            protected com.xiaomi.mitv.osspay.sdk.data.a doInBackground(Void... vs) {
                com.xiaomi.mitv.osspay.sdk.data.a resp;
                try {
                    resp = (com.xiaomi.mitv.osspay.sdk.data.a) request.a();
                    // A code of 0 marks success: the payload is cast to Bundle and replaced by a
                    // PayOrder, which is why onPostExecute can cast c() to PayOrder. Any other
                    // code keeps only the code and message.
                    if (resp.a() == 0) {
                        resp = new com.xiaomi.mitv.osspay.sdk.data.a(0, null, toPayOrder((Bundle) resp.c()));
                    } else {
                        resp = new com.xiaomi.mitv.osspay.sdk.data.a(resp.a(), resp.b());
                    }
                } catch (com.xiaomi.mitv.osspay.sdk.a.b e) {
                    resp = new com.xiaomi.mitv.osspay.sdk.data.a(e.a(), e.getMessage());
                }

                return resp;
            }

            @Override
            protected void onPostExecute(com.xiaomi.mitv.osspay.sdk.data.a resp) {
                // With no callback the result is discarded, but the request has still been made.
                if (callback == null) {
                    return;
                }
                if (resp.a() == 0) {
                    callback.onSuccess((PayOrder) resp.c());
                } else {
                    callback.onError(resp.a(), resp.b());
                }
            }
        };

        // Using the thread pool executor lets several requests run in parallel rather than
        // queueing on AsyncTask's serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Set preview mode.
     */
    public void a(boolean preview) {
        this.preview = preview;
    }

    /**
     * Test if we could support custom pay.
     */
    public boolean a() {
        return payHelper.a();
    }

    /**
     * A null Bundle leaves every field at null or 0, and a missing key gives the same defaults
     * through Bundle's getters. Note that PayOrder takes createTime before price, unlike the order
     * in which they are read here.
     */
    private PayOrder toPayOrder(Bundle bundle) {
        String orderId = null;
        if (bundle != null) {
            orderId = bundle.getString("mi_orderId");
        }

        String corderId = null;
        if (bundle != null) {
            corderId = bundle.getString("customer_orderId");
        }

        long payTime = 0;
        if (bundle != null) {
            payTime = bundle.getLong("paytime");
        }

        long price = 0;
        if (bundle != null) {
            price = bundle.getLong("payfee");
        }

        long createTime = 0;
        if (bundle != null) {
            createTime = bundle.getLong("createtime");
        }

        return new PayOrder(orderId, corderId, payTime, createTime, price);
    }

}
