/*
 * Signs the user in with phone and password. The login button checks both fields are filled, shows
 * a loading dialog and runs login on a worker thread. login posts the credentials, stores the
 * returned user details through Helper on success, and sends the server code to handler. On 200,
 * handler sets result 6, opens the screen chosen by the updateActivity extra (1 user info, 2
 * collection, any other value none) and finishes; other codes become toasts.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

/**
 * 登录页面：updateActivity 为 1 时登录后打开个人中心，为 2 时打开我的收藏
 */
public class LoginActivity extends BaseActivity implements Runnable {

    private EditText phone, password;

    /**
     * Read from the launching intent; 0 when the extra is absent, which opens nothing after login.
     */
    private int updateActivity;

    private ProgressDialog progressDialog = new ProgressDialog();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200://登录成功
                    // Set before finish so the caller receives 6 as the result code.
                    setResult(6);
                    if (updateActivity == 1) {
                        PhoneUtils.startActivity(LoginActivity.this, new Intent(LoginActivity.this, UserInfoActivity.class));
                    } else if (updateActivity == 2) {
                        PhoneUtils.startActivity(LoginActivity.this, new Intent(LoginActivity.this, CourseCollectionActivity.class));
                    }
                    // Runs for every updateActivity value, so the login screen always closes on
                    // success.
                    finish();
                    break;
                case -2://解析异常
                    showToast(getString(R.string.data_exception));
                    break;
                case -3://网络异常
                    showToast(getString(R.string.network_anomaly));
                    break;
                default:
                    // Any code other than 200, -2 and -3 shows the server's msg unless it is null
                    // or the text "null".
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast(msg.obj + "");
                    }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        findById();
        initData();
    }

    private void initData() {
        updateActivity = getIntent().getIntExtra("updateActivity", 0);
    }

    @Override
    protected void findById() {
        super.findById();
        phone = (EditText) findViewById(R.id.login_phone);
        password = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_btn:
                // Both fields must be non-empty; otherwise no request is sent.
                if (TextUtils.isEmpty(phone.getText()) || TextUtils.isEmpty(password.getText())) {
                    showToast(getString(R.string.login_empty));
                } else {
                    progressDialog.showDialog(this, getString(R.string.loading));
                    new Thread(this).start();
                }
                break;
        }
    }

    private void login() {
        try {
            Map<String, String> map = new TreeMap<>();
            map.put("companyid", "8");
            // The phone is trimmed; the password is sent exactly as typed.
            map.put("phone", phone.getText().toString().trim());
            map.put("password", password.getText().toString());
            String result = SendHttpPostUtil.postBody(ConfigInfo.LOGIN2, map);
            Message msg = new Message();
            JSONObject object = new JSONObject(result);
            msg.what = object.getInt("code");
            if (msg.what == 200) {
                JSONObject user = object.getJSONObject("data");
                // id is required: without it getInt throws and the result is -2. The other fields
                // fall back to "" or 0.
                Helper.setUserId(user.getInt("id"));
                Helper.setUsername(user.optString("username"));
                Helper.setPhone(user.optString("phone"));
                Helper.setEmail(user.optString("email"));
                Helper.setIntegral(user.optInt("integral"));
            }
            // msg is read for every code and passed to handler with the message.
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
        // Runs after success and after every caught exception, so the dialog always closes.
        progressDialog.destroy();
    }

    @Override
    public void run() {
        login();
    }

    @Override
    protected void onDestroy() {
        // Drops queued results so none reach this closing screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
