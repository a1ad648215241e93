/*
 * Registers a new account with a mobile number, password and SMS check code, then treats a
 * successful register-and-login response as a login. The send-code button asks RegisterManager to
 * send a code and starts a 60-second countdown that keeps the button unclickable. The register
 * button checks the form locally before calling registerAndLogin with the app's versionCode.
 * RegisterManager reports back through showData, where type 0 is the code-send result and type 1
 * the register result, and through failed. On success the login data is saved, Product.buyer_id is
 * set, a result code is set for the caller and the payment activity replaces this screen; on
 * failure a toast shows a message picked by the prefix of the server message.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.datamanager.RegisterManager;
import com.lenovo.stv.payment.models.CheckCode;
import com.lenovo.stv.payment.models.LoginData;
import com.lenovo.stv.payment.models.Product;
import com.lenovo.stv.payment.utils.Constant;
import com.lenovo.stv.payment.utils.Util;

public class RegisterActivity extends Activity implements RegisterManager.DataResultInterface{

    private static final String TAG = RegisterActivity.class.getSimpleName();

    private RegisterManager registerManager;//调用注册的数据请求

    private View mLoginFormView;
    private View mLoginResultView;
    private View mProgressView;
    private TextView mLoginResult;
    private EditText mAccountView;
    private EditText mPasswordView;
    private EditText mCheckCodeView;
    private TextView mAccountError;
    private TextView mPasswordError;
    private TextView mRegisterFailView;
    private Button mSendCheckCode;

    /**
     * Seconds shown on the send-code button; each tick lowers it by one and onFinish sets it back
     * to 60.
     */
    private int time = 60;//倒计时时间
    private String account;
    private String password;
    private Context mContext;
    /**
     * Read from the package info in onCreate and sent with the register request; it stays 0 if the
     * lookup fails.
     */
    private int versionCode;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_register);
        mContext = this;
        mAccountView = (EditText) findViewById(R.id.register_account_ed);
        mPasswordView = (EditText) findViewById(R.id.register_password_ed);
        mCheckCodeView = (EditText) findViewById(R.id.register_check_code_ed);
        mLoginFormView = findViewById(R.id.register_login_form);
        mLoginResultView = findViewById(R.id.login_result_view);
        mProgressView = findViewById(R.id.login_progress);
        mLoginResult = (TextView) findViewById(R.id.login_result);
        mAccountError = (TextView) findViewById(R.id.register_account_error);
        mPasswordError = (TextView) findViewById(R.id.register_password_error);
        // 发送验证码
        mSendCheckCode = (Button)findViewById(R.id.register_check_code_btn);
        mSendCheckCode.setOnHoverListener(buttonHoverListener);
        mSendCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field and skips the checks in attemptRegisterLogin; the
                // account field is only set when a registration is attempted.
                String account = mAccountView.getText().toString();
                Log.i(TAG, "account is:" + account);
                //获取验证码网络请求
                RegisterManager.getInstance().executeCheckCode("https://api.tvstore.example/lidcloud/sendRegCode",account,mContext);
                //验证码的倒计时
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        time--;
                        mSendCheckCode.setText(time + getString(R.string.check_code_timmer));
                        mSendCheckCode.setClickable(false);
                    }

                    @Override
                    public void onFinish() {
                        mSendCheckCode.setText(R.string.send_check_code_text);
                        mSendCheckCode.setClickable(true);
                        mSendCheckCode.clearFocus();
                        // Reset so the next countdown starts again from 60.
                        time = 60;
                    }
                }.start();
            }
        });
        //免费注册
        Button mRegister = (Button)findViewById(R.id.register_btn);
        mRegister.setOnHoverListener(buttonHoverListener);
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegisterLogin();
            }
        });
        // 注册失败提示
        mRegisterFailView = (TextView)findViewById(R.id.register_login_fail);
        // 网络请求的回调接口
        registerManager = RegisterManager.getInstance();
        registerManager.setDataResultListener(this);

       PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            // Only versionCode is taken from the package info; if the lookup throws, the field
            // keeps its default of 0.
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        }
    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    /**
     * 尝试注册并登录
     */
    private void attemptRegisterLogin(){
        // Both error labels are hidden first, so only errors from this attempt show.
        mAccountError.setVisibility(View.GONE);
        mPasswordError.setVisibility(View.GONE);

        // Store values at the time of the login attempt.
        account = mAccountView.getText().toString();
        password = mPasswordView.getText().toString();
        String check_code = mCheckCodeView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid mobile number and password.
        if (TextUtils.isEmpty(account)){
            mAccountError.setText(R.string.error_null_account);
            mAccountError.setVisibility(View.VISIBLE);
            focusView = mAccountView;
            cancel = true;
        }else if (!Util.isMobileNO(account)){
            mAccountError.setText(R.string.error_invalid_account);
            mAccountError.setVisibility(View.VISIBLE);
            focusView = mAccountView;
            cancel = true;
        }else if (TextUtils.isEmpty(password) || !isPasswordValid(password)){
            mPasswordError.setText(R.string.error_invalid_password);
            mPasswordError.setVisibility(View.VISIBLE);
            focusView = mPasswordView;
            cancel = true;
        }
        // Every branch that sets cancel also sets focusView, so it is non-null here.
        if (cancel){
            //There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        }else {
            //Show a progress spinner, and kick off the register and login request
            showProgress(true);
            // The spinner stays visible until changeView or failed hides it.
            registerAndLogin(account,password,check_code,versionCode,mContext);
        }

    }
    private boolean isPasswordValid(String password) {
        // At least five characters: "1234" is rejected, "12345" passes.
        return password.length() > 4;
    }

    private void showProgress(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void registerAndLogin(String userName,String password,String checkCode,int versionCode,Context context){
        Log.i(TAG, "register_and_login");
        registerManager.executeRegisterAndLogin("https://api.tvstore.example/lidcloud/registerWithPswCode",userName,password,checkCode,versionCode,context);
    }

    /**
     * 判断返回message
     */
    private void checkFailMessage(String resultMarkString) {
        // Codes are matched by prefix, and the toast shows the message of the matched code.
        if (resultMarkString == null) {
            // Null becomes empty so startsWith can run; an empty string matches no prefix and
            // falls through to vod_login_unknown_error.
            resultMarkString = "";
        }
        int messageResID;
        // Text after the code is ignored; for example, a message starting USS-0101 shows
        // vod_login_password_error.
        if (resultMarkString.startsWith("USS-0100")) {
            messageResID = R.string.vod_login_emailOrPhone;
        } else if (resultMarkString.startsWith("USS-0101")) {
            messageResID = R.string.vod_login_password_error;
        } else if (resultMarkString.startsWith("USS-0103")) {
            messageResID = R.string.vod_login_username_not_exist;
        } else if (resultMarkString.startsWith("USS-0105")) {
            messageResID = R.string.vod_login_username_not_activation;

        } else if (resultMarkString.startsWith("USS-0111")) {
            messageResID = R.string.vod_login_username_is_disable;
        } else if (resultMarkString.startsWith("USS-0121")) {
            messageResID = R.string.vod_login_invalid_realm;
        } else if (resultMarkString.startsWith("USS-0151")) {
            messageResID = R.string.vod_login_username_is_lock;
        } else if (resultMarkString.startsWith("USS-0170")) {
            messageResID = R.string.vod_login_4_20_char;

        } else if (resultMarkString.startsWith("USS-0-1")) {
            messageResID = R.string.vod_login_network_error;
        } else if (resultMarkString.startsWith("USS-0403")) {
            messageResID = R.string.vod_login_proxy_deny;
        } else if (resultMarkString.startsWith("USS-0407")) {
            messageResID = R.string.vod_login_proxy_authentication_required;
        } else {
            messageResID = R.string.vod_login_unknown_error;
        }
        // The toast takes the string resource ID chosen above, never the raw server text.
        Toast.makeText(mContext,messageResID,Toast.LENGTH_LONG).show();
    }

    /**
     * result true leaves for payment; result false keeps the form and shows a toast built from
     * mesg.
     */
    private void changeView(boolean result, String mesg) {
        showProgress(false);
        if (result) {
            Log.i(TAG, "show login success");
            mLoginFormView.setVisibility(View.GONE);
            mLoginResultView.setVisibility(View.VISIBLE);
            mLoginResult.setText(account + getString(R.string.has_login));
            Product.buyer_id = account;
            // setResult must come before finish() so that REGISTER_ACTIVITY_RETURN_CODE reaches
            // the activity that started this one.
            finishResultActivity();
            //跳转到支付界面
            Intent intent = new Intent(this,LenovoPayActivity.class);
            startActivity(intent);
            finish();
        } else {
            Log.i(TAG, "show login fail");
            checkFailMessage(mesg);
        }
    }

    @Override
    public void showData(int type, Object data) {
        // Type 0 only toasts when code is 200 and status is "success"; any other code-send reply
        // shows nothing, and the countdown keeps running either way.
        if(type == 0){
            //验证码信息返回
            CheckCode checkCodedata = (CheckCode) data;
            if (checkCodedata != null) {
                if (checkCodedata.code == 200 && checkCodedata.status.equals("success")) {
                    Toast.makeText(mContext,"验证码已经成功发送，请注意查收",Toast.LENGTH_LONG).show();

                }
            }
        }else if(type == 1){
            //注册登录的信息返回
            LoginData loginData = (LoginData) data;
            if (loginData != null) {
                // All three conditions must hold; otherwise the server message goes to
                // changeView(false, ...) and is matched by prefix in checkFailMessage.
                if (loginData.code == 200 && loginData.status.equals("success") && loginData.data!= null ) {
                    // The login data is saved and the sync action is sent before changeView starts
                    // the payment activity and finishes this one.
                    StvLIDTool.saveLenovoIdValues(mContext, loginData);
                    StvLIDTool.sendSynchAction(mContext, "login");
                    changeView(true, loginData.message);
                    Log.i(TAG, "register success changeView");
                } else {
                    changeView(false, loginData.message);
                }
            }else {
                // The unknown-error text starts with none of the USS prefixes, so checkFailMessage
                // ends up showing vod_login_unknown_error.
                changeView(false, getString(R.string.vod_login_unknown_error));
            }

        }
    }

    @Override
    public void noData() {

    }

    @Override
    public void failed(String failReason, int responseCode, String responseMessage) {
        // A request failure hides the spinner and shows failReason as it is, leaving the form
        // filled in for another try.
        showProgress(false);
        Toast.makeText(mContext,failReason,Toast.LENGTH_LONG).show();
    }

    /**
     * Same hover handling as the other buttons: hover maps to the selected state, and false leaves
     * the event to default handling.
     */
    private View.OnHoverListener buttonHoverListener = new View.OnHoverListener(){

        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.setSelected(true);
                    break;

                case MotionEvent.ACTION_HOVER_EXIT:
                    v.setSelected(false);
                    break;

                case MotionEvent.ACTION_HOVER_MOVE:
                    if (! v.isSelected()){
                        v.setSelected(true);
                    }
                    break;
                default:
                    break;

            }
            return false;
        }
    };

    /**
     * Sets the result only; finish() in changeView delivers it, with an empty Intent as the data.
     */
    private void finishResultActivity() {
        Intent i = new Intent();
        setResult(Constant.REGISTER_ACTIVITY_RETURN_CODE, i);
    }

}
