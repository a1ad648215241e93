/*
 * Shows a QR code for a login page and polls a scan-status endpoint every three seconds while the
 * activity is resumed, so that a login made by scanning lets the user continue to payment. Each
 * poll runs through the QrcodeManager singleton, which reports back to this activity through
 * showData, noData and failed. A report with status "success" and non-null data stores the user
 * name, stops polling and shows the success view. It then posts a message to mHandler, which saves
 * the login data, sets Product.buyer_id and opens the payment activity before finishing. A button
 * opens NormalLoginActivity instead, and pressing back reports an unpaid result to the pay
 * callback if one is set.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.datamanager.QrcodeManager;
import com.lenovo.stv.payment.lepay.LenovoPayment;
import com.lenovo.stv.payment.models.LoginData;
import com.lenovo.stv.payment.models.Product;
import com.lenovo.stv.payment.utils.Constant;
import com.lenovo.stv.payment.utils.QRCodeEncoder;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class QrcodeLoginActivity extends Activity implements QrcodeManager.DataResultInterface {
    private static final String TAG = QrcodeLoginActivity.class.getSimpleName();

    private ImageView qrcodeView; // 显示二维码
    private QrcodeManager qrcodeManager; // 轮询调用扫码状态
    // 正常登录view
    private View mLoginContainerView;
    // 登录成功后显示view
    private TextView mLoginResult;
    private View mLoginResultContainer;
    // 输入账号密码登录按钮
    private Button normalLoginButton;

    private Context mContext;
    private Disposable observable;// RxJava 定时轮询
    private String account;
    private LenovoPayment.PayCallBack payCallBack;


    /**
     * Built without a Looper argument, so it runs on the thread that created the activity; what 1
     * is the only code handled, and it is sent by changeView with msg.obj holding the LoginData.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    Log.i(TAG, "save lenovoid values");
                    LoginData loginData = (LoginData)msg.obj;
                    // 保存登录数据
                    StvLIDTool.saveLenovoIdValues(mContext, loginData);
                    StvLIDTool.sendSynchAction(mContext, "login");
                    Log.i(TAG, "show lenovo pay qrcode");
                    // account was set by showData just before changeView posted this message, so
                    // it holds the scanned user name.
                    Product.buyer_id = account;
                    Intent intent = new Intent(QrcodeLoginActivity.this, LenovoPayActivity.class);
                    startActivity(intent);
                    // Finishing takes this screen off the back stack, so leaving the payment
                    // screen does not return to the QR code.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_qrcode);
        mContext = this;
        qrcodeView = (ImageView) findViewById(R.id.qrcode_login_img);
        mLoginContainerView = findViewById(R.id.qrcode_login_parent);
        mLoginResultContainer = findViewById(R.id.login_result_view);
        mLoginResult = (TextView) findViewById(R.id.login_result);
        // The QR content is the login page address with the device serial and model appended as
        // query parameters, drawn at 225 pixels; checkQrcodeStatus sends the same Build.SERIAL
        // with every poll.
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode("https://api.tvstore.example/qrcode/mobile/login.html" + "?sn=" + Build.SERIAL + "&model=" + Build.MODEL, 225);
        qrcodeView.setImageBitmap(bitmap);
        qrcodeManager = QrcodeManager.getInstance();
        // With this activity as the listener, each poll result comes back through showData, noData
        // or failed.
        qrcodeManager.setDataResultListener(this);
        normalLoginButton = (Button) findViewById(R.id.normal_login_btn);
        normalLoginButton.setOnHoverListener(buttonHoverListener);
        normalLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "startActivityResult");
                Intent intent = new Intent(QrcodeLoginActivity.this, NormalLoginActivity.class);
                // The outcome returns through onActivityResult with this request code.
                startActivityForResult(intent, Constant.QRCODE_ACTIVITY_REQUEST_CODE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts on every resume and onPause disposes it, so it runs only while this
        // screen is in the foreground.
        Log.i(TAG, "onResume");
        // 开始轮询扫码状态
        checkQrcodeStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:" + requestCode + ";;;;;resultCode:" + resultCode);
        if (requestCode == Constant.QRCODE_ACTIVITY_REQUEST_CODE) {
            // Only this return code closes the QR screen; any other result, such as a cancel,
            // leaves it showing, and onResume restarts polling.
            if (resultCode == Constant.NORMAL_LOGIN_ACTIVITY_RETURN_CODE) {
                finish();
            }
        }
    }

    private void checkQrcodeStatus() {
        Log.i(TAG, "checkQrcodeStatus");
        // interval first emits after 3 seconds, then every 3 seconds (0, 1, 2, ...); the
        // Disposable is kept so disposeQrcodeCheck can stop it, and the _t timestamp gives each
        // request a different query string.
        observable = Observable.interval(3, TimeUnit.SECONDS) // 每隔3s执行一次请求扫码状态
                .subscribeOn(Schedulers.io()) // 在IO线程轮询
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        Log.i(TAG, "accept---:" + aLong);
                        qrcodeManager.executeData("https://api.tvstore.example/lidcloud/checkeScanLoginStatus" + "?sn=" + Build.SERIAL + "&_t=" + System.currentTimeMillis());
                    }
                });
    }

    /**
     * Copies pointer hover into the selected state so the button looks selected under a mouse;
     * returning false leaves the event to default handling.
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

                // A move with no earlier enter, for example when the pointer is already over the
                // button, still selects it.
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
    private void disposeQrcodeCheck() {
        // Null until the first onResume; disposing an already disposed RxJava Disposable has no
        // effect, so onPause and changeView may both call this.
        if (observable != null) {
            observable.dispose();
        }
    }

    /**
     * Called only from showData with result true; a false value changes nothing.
     */
    private void changeView(boolean result, String mesg, LoginData loginData) {
        if (result) {
            Log.i(TAG, "show login success");
            disposeQrcodeCheck();// 取消轮询扫码状态
            mLoginContainerView.setVisibility(View.GONE);
            mLoginResultContainer.setVisibility(View.VISIBLE);
            mLoginResult.setText(account + getString(R.string.has_login));
            Message message = Message.obtain();
            message.obj = loginData;
            message.what = 1;
            // The save and the move to payment happen later, when mHandler handles this message.
            mHandler.sendMessage(message);


        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.i(TAG, "onPause");
        disposeQrcodeCheck();// 取消轮询扫码状态
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void showData(Object data) {
        Log.i(TAG, "showData");
        // Status must equal "success" and data must be non-null; any other report leaves polling
        // running, so the next tick asks again.
        LoginData loginData = (LoginData) data;
        if (loginData != null) {
            if (loginData.getStatus() != null && loginData.getStatus().equals("success")) {
                if (loginData.getData() != null) {
                    account = loginData.getData().getUserInfo().getUserName();
                    changeView(true, loginData.getMessage(), loginData);
                }
            }
        }
    }

    @Override
    public void noData() {

    }

    @Override
    public void failed(String failReason, int responseCode, String responseMessage) {

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity first; the callback then gets code 1 so the caller learns
        // that no payment was made.
        String msg = "It hasn't been paid yet.";
        payCallBack = LenovoPayment.getInstance().getPayCallBack();
        if(payCallBack!=null){
            payCallBack.onPayFail(1,msg);
        }

    }

}
