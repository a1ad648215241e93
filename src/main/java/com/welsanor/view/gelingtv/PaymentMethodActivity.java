/*
 * Shows a purchase's description and price from the intent and, when the WeChat or Alipay button
 * is pressed, creates an order on a worker thread. The worker posts the order form to the endpoint
 * for the chosen type and parses the reply's code. It then passes that code to handler, which runs
 * on the main thread and shows the QR dialog on 200 or a toast otherwise. On success it stores the
 * user id, query url, trade number and type in the default shared preferences before notifying.
 * isPay ends the activity once the dialog reports the order paid.
 */
package com.welsanor.view.gelingtv;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import config.ConfigInfo;

import dialog.CustomDialog;
import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.SendHttpPostUtil;

/**
 * 选择支付方式（微信或支付宝扫码），生成订单并显示二维码；支付成功返回 3
 */
public class PaymentMethodActivity extends BaseActivity implements Runnable {

    /**
     * qrUrl and out_trade_no are written by the worker thread in createOrder before the 200
     * message is sent, and read by handler on the main thread.
     */
    private String moduleId, content, qrUrl, out_trade_no;

    /**
     * When the intent lacks them, discount defaults to 1 and price to 0.
     */
    private double discount, price;

    /**
     * type is 1 for WeChat and 2 for Alipay and is set in onClick before the worker starts. It
     * picks the order endpoint, the stored query url and the dialog's mode.
     */
    private int numMonth, type;

    private ProgressDialog progressDialog = new ProgressDialog();

    private CustomDialog customDialog = new CustomDialog();

    /**
     * msg.what carries either the server's code or -2 (unparsable reply) or -3 (network failure).
     * For any other server code, the server's msg text is shown unless it is null or the literal
     * text "null".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200://订单已生成
                    customDialog.showCustomDialog(PaymentMethodActivity.this, qrUrl, type, out_trade_no, price, discount);
                    break;
                case -2://解析异常
                    showToast(getString(R.string.data_exception));
                    break;
                case -3://网络异常
                    showToast(getString(R.string.network_anomaly));
                    break;
                default:
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast(msg.obj + "");
                    }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_method_layout);
        findById();
        initData();
    }

    private void initData() {
        moduleId = getIntent().getStringExtra("moduleId");
        discount = getIntent().getDoubleExtra("discount", 1);
        numMonth = getIntent().getIntExtra("numMonth", 1);
        price = getIntent().getDoubleExtra("price", 0);
        content = getIntent().getStringExtra("content");
        ((TextView) findViewById(R.id.payment_content)).setText(content);
        ((TextView) findViewById(R.id.payment_price)).setText(getString(R.string.amount_payable) + "：" + String.format("%.2f ", price) + getString(R.string.yuan));
    }

    @Override
    protected void findById() {
        super.findById();
        findViewById(R.id.we_chat_pay).setOnClickListener(this);
        findViewById(R.id.alipay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.we_chat_pay:
            case R.id.alipay:
                // Both buttons share this branch, and the pressed id decides type.
                type = v.getId() == R.id.we_chat_pay ? 1 : 2;
                progressDialog.showDialog(this, getString(R.string.loading));
                // The network call must not run on the main thread, so run() calls createOrder on
                // a new thread. Each press starts another one, and showDialog only updates the
                // message of a loading dialog that is already showing.
                new Thread(this).start();
                break;
        }
    }

    /**
     * 生成订单
     */
    private void createOrder() {
        try {
            // A TreeMap makes postBody add the form fields in key order.
            Map<String, String> map = new TreeMap<>();
            map.put("companyid", "8");
            map.put("uid", Helper.getUserId() + "");
            map.put("vipid", moduleId);
            map.put("num", numMonth + "");
            // This uses Java's double text, so a price of 30 is sent as "30.0".
            map.put("price", price + "");
            map.put("body", content);
            String result = SendHttpPostUtil.postBody(type == 1 ? ConfigInfo.WX_PAY2 : ConfigInfo.ALIPAY2, map);
            Message msg = new Message();
            // A reply that is not JSON or has no "code" throws JSONException, which sends -2.
            JSONObject object = new JSONObject(result);
            msg.what = object.getInt("code");
            if (msg.what == 200) {
                qrUrl = object.getString("url");
                out_trade_no = object.getString("out_trade_no");
                //未完成的订单，MainPageActivity 回到前台时重新提交
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putString("cuid", Helper.getUserId() + "");
                editor.putString("curl", type == 1 ? ConfigInfo.WX_SEARCH_ORDER2 : ConfigInfo.A_SEARCH_ORDER2);
                editor.putString("out_trade_no", out_trade_no);
                editor.putString("type", type + "");
                editor.apply();
            }
            // This is read after the 200 branch, so a reply without "msg" still goes to -2 after
            // the preferences above were written.
            msg.obj = object.getString("msg");
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-3);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-2);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-3);
        }
        // This runs after every branch, so the loading dialog is dismissed whether the order
        // succeeded or failed.
        progressDialog.destroy();
    }

    /**
     * 支付成功（CustomDialog 查询到订单已支付时调用）
     */
    public void isPay() {
        setResult(3);
        finish();
    }

    @Override
    public void run() {
        createOrder();
    }

    @Override
    protected void onDestroy() {
        customDialog.destroy();
        // Drops any message still queued, so none reaches handleMessage after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
