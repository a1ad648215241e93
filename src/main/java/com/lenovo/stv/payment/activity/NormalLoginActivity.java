/*
 * Runs the password login form and then hands over to payment. attemptLogin checks that the
 * account is a mobile number and the password is long enough, then calls
 * LoginManager.executeLogin. The result comes back through showData or failed. On success the
 * result view is shown, a result code is set, and a handler message saves the login values through
 * StvLIDTool. That message also sets Product.buyer_id and starts LenovoPayActivity. A failure
 * message is turned into a toast by its USS code prefix. The register button opens
 * RegisterActivity for a result, and a register return code finishes this activity too.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.datamanager.LoginManager;
import com.lenovo.stv.payment.models.LoginData;
import com.lenovo.stv.payment.models.Product;
import com.lenovo.stv.payment.utils.Constant;
import com.lenovo.stv.payment.utils.Util;

public class NormalLoginActivity extends Activity implements LoginManager.DataResultInterface{
    private static final String TAG = NormalLoginActivity.class.getSimpleName();
 // UI references.
    private EditText mAccountView;
    private TextView mAccountError;
    private EditText mPasswordView;
    private TextView mPasswordError;
    private Button mLoginBtn;
    private Button mRegisterbtn;
    
    private View mLoginContainerView;
    private View mLoginResultContainer;
    private View mProgressView;
    private TextView mLoginResult;
    private TextView mLoginFail;
    /**
     * Captured in attemptLogin and reused later for the success text and as Product.buyer_id.
     */
    private String account;

    private LoginManager loginManager;

    /**
     * Read from package info in onCreate and sent with the login. It stays 0 if the lookup fails.
     */
    private int versionCode;
    private Context mContext;

    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_login);
        mContext = this;
        mAccountView = (EditText) findViewById(R.id.lenovo_account);
        mPasswordView = (EditText) findViewById(R.id.password);
        
        // The key listener swallows ENTER in both fields.
        mAccountView.setOnKeyListener(editTextOnKeyListener);
        mPasswordView.setOnKeyListener(editTextOnKeyListener);
        mAccountView.setOnFocusChangeListener(editTextOnFocusChangeListener);
        mPasswordView.setOnFocusChangeListener(editTextOnFocusChangeListener);
        
        mAccountError = (TextView) findViewById(R.id.account_error);
        mPasswordError = (TextView) findViewById(R.id.password_error);
        mLoginContainerView = findViewById(R.id.normal_login_form);
        mLoginResultContainer = findViewById(R.id.login_result_view);
        mProgressView = findViewById(R.id.login_progress_container);
        mLoginResult = (TextView) findViewById(R.id.login_result);
        mRegisterbtn = (Button)findViewById(R.id.register_btn);
        mLoginFail = (TextView)findViewById(R.id.login_fail);

        loginManager = LoginManager.getInstance();
        // Makes this activity the target of the login reply before any login is started.
        loginManager.setDataResultListener(this);

        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnHoverListener(buttonHoverListener);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        mRegisterbtn.setOnHoverListener(buttonHoverListener);
        mRegisterbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NormalLoginActivity.this,RegisterActivity.class);
				// Its result is handled in onActivityResult with the same request code.
				startActivityForResult(intent, Constant.NORMAL_ACTIVITY_REQUEST_CODE);
			}
		});

        PackageManager pm = getPackageManager();
        try {
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If there are form errors (invalid phone number, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {

        // Errors from an earlier attempt are hidden before the new checks run.
        mAccountError.setVisibility(View.GONE);
        mPasswordError.setVisibility(View.GONE);

        // Store values at the time of the login attempt.
        account = mAccountView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid account, then for a valid password.
        if (TextUtils.isEmpty(account)) {
        	mAccountError.setText(R.string.error_null_account);
        	mAccountError.setVisibility(View.VISIBLE);
            focusView = mAccountView;
            cancel = true;
        }else if(!Util.isMobileNO(account)){
        	mAccountError.setText(R.string.error_invalid_account);
        	mAccountError.setVisibility(View.VISIBLE);
            focusView = mAccountView;
            cancel = true;
        }else if(TextUtils.isEmpty(password) || !isPasswordValid(password)){
        	mPasswordError.setText(R.string.error_invalid_password);
            mPasswordError.setVisibility(View.VISIBLE);
            focusView = mPasswordView;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so it is never null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
        	showProgress(true);
        	Login(account,password);
        }
    }

    /**
     * The length must exceed 4, so "abcd" fails and "abcde" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }
    
    private void showProgress(final boolean show) {
    	// Only hides the progress overlay. The form stays visible behind it.
    	mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    private void Login(String userName,String password){
    	Log.i(TAG, "login");
    	loginManager.executeLogin("https://login.example/cloud/loginByPsw",userName,password,versionCode,mContext);
    }
    
    
    
    /**
     * Handles message 1 from changeView. Product.buyer_id is set before LenovoPayActivity starts,
     * because that activity's onCreate builds its request from Product.
     */
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
	    		switch(msg.what){
	    		case 1:
		    		Log.i(TAG, "show lenovo pay qrcode and save lenovoid values");
		    		LoginData loginData = (LoginData)msg.obj;
		    		StvLIDTool.saveLenovoIdValues(mContext, loginData);
		    		StvLIDTool.sendSynchAction(mContext, "login");
                    Product.buyer_id = account;
		    		Intent intent = new Intent(NormalLoginActivity.this,LenovoPayActivity.class);
		    		startActivity(intent);
		    		finish();
		    		break;
		    	default:
		    		break;
	    		}
    	}
    };
    
    /**
     * Hides progress either way. On success the result code is set and the result view is shown.
     * Navigation is queued as a handler message, so it runs after this call returns.
     */
    private void changeView(boolean isSuccess,String mesg , LoginData loginData){
    	showProgress(false);
    	if (isSuccess){	
    		Log.i(TAG, "show login success");
    		finishResultActivity();
    		mLoginContainerView.setVisibility(View.GONE);
    		mLoginResultContainer.setVisibility(View.VISIBLE);
        	mLoginResult.setText(account + getString(R.string.has_login));
        	Message message = Message.obtain();
        	message.obj = loginData;
        	message.what =1;
        	mHandler.sendMessage(message);
        }else{
        	Log.i(TAG, "show login fail");
        	checkFailMessage(mesg);
        }
    }
    
    /**
     * Maps the login server's message to a string by code prefix, using the first match in order.
     * For example, "USS-0101..." gives the password-error text. A null message becomes "", which
     * matches nothing and gives the unknown-error text.
     */
    private void checkFailMessage(String resultMarkString){

        if (resultMarkString == null) {
            resultMarkString = "";
        }
        int messageID =R.string.vod_login_unknown_error;
        if(resultMarkString.startsWith("USS-0100")){
            messageID =R.string.vod_login_emailOrPhone;
        }else if(resultMarkString.startsWith("USS-0101")){
            messageID =R.string.vod_login_password_error;
        }else if(resultMarkString.startsWith("USS-0103")){
            messageID =R.string.vod_login_username_not_exist;
        }else if(resultMarkString.startsWith("USS-0105")){
            messageID =R.string.vod_login_username_not_activation;
        }else if(resultMarkString.startsWith("USS-0111")){
            messageID =R.string.vod_login_username_is_disable;
        }else if(resultMarkString.startsWith("USS-0121")){
            messageID =R.string.vod_login_invalid_realm;
        }else if(resultMarkString.startsWith("USS-0151")){
            messageID =R.string.vod_login_username_is_lock;
        }else if(resultMarkString.startsWith("USS-0170")){
            messageID =R.string.vod_login_4_20_char;
        }else if(resultMarkString.startsWith("USS-0-1")){
            messageID =R.string.vod_login_network_error;
        }else if(resultMarkString.startsWith("USS-0403")){
            messageID =R.string.vod_login_proxy_deny;
        }else if(resultMarkString.startsWith("USS-0407")){
            messageID =R.string.vod_login_proxy_authentication_required;
        }
        
        Toast.makeText(mContext,messageID, Toast.LENGTH_LONG).show();
    }
    
    private void finishResultActivity(){
		// Only sets the result. The caller decides whether to finish.
		Intent i = new Intent();
		setResult(Constant.NORMAL_LOGIN_ACTIVITY_RETURN_CODE, i);
	}
    
    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data){
    	Log.i(TAG, "normalLoginActivity onActivityResult requestCode:"+requestCode+";;resultCode:"+resultCode);
    	// A RegisterActivity that returned its register code ends login as well, passing the login
    	// return code up to the caller.
    	if(requestCode == Constant.NORMAL_ACTIVITY_REQUEST_CODE){
    		if(resultCode == Constant.REGISTER_ACTIVITY_RETURN_CODE){
    			Log.i(TAG, "normalLoginActivity finish");
    			finishResultActivity();
    			finish();
    		}
    	}
    }
    
    
    /**
     * Marks a button selected while the pointer hovers over it and clears it on exit. Returning
     * false leaves other hover handling in place.
     */
    private View.OnHoverListener buttonHoverListener = new View.OnHoverListener(){
		@Override
		public boolean onHover(View v, MotionEvent event) {

			switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                    if(!v.isSelected()){
                        v.setSelected(true);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.setSelected(true);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    v.setSelected(false);
                    break;
            }
			return false;
		}
    };
    
    private View.OnKeyListener editTextOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Returning true for ENTER consumes both its down and up events, so ENTER does nothing
			// in these fields.
			if (KeyEvent.KEYCODE_ENTER == keyCode) {

				return true;
			}
			return false;
		}
    };
    
    private View.OnFocusChangeListener editTextOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};

	@Override
	public void showData(Object data) {
		LoginData loginData = (LoginData) data;
		if (loginData != null){
			// Success needs status "success" and non-null data. Any other reply sends its message
			// to checkFailMessage.
			if(loginData.getStatus() != null && loginData.getStatus().equals("success") && loginData.getData() != null){
				changeView(true,loginData.getMessage(),loginData);
			}else {
				changeView(false,loginData.getMessage(),loginData);
			}
		}else {
			// A null reply gets the generic unknown-error toast.
			showProgress(false);
			Toast.makeText(mContext, R.string.vod_login_unknown_error, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void noData() {}

	@Override
	public void failed(String failReason, int responseCode, String responseMessage) {
		// Hides progress and shows the failure reason passed in from LoginManager as is.
		showProgress(false);
		Toast.makeText(mContext, failReason, Toast.LENGTH_LONG).show();
	}
}
