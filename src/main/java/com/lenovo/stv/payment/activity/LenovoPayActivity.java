/*
 * Shows two payment QR codes in web views, one tagged "weixin" and one tagged "ali", and reports
 * the result to the callback held by LenovoPayment. onCreate sets up both views and asks
 * LepayManager for a QR page with mode "16". Each reply comes back through showData. If a reply
 * carries a WeChat URL, a second request with mode "4" follows. Each view's WebViewClient watches
 * for the sync return URL with is_success=T. It then records the paying side, rearranges the
 * layout, and posts a delayed success message that calls the callback and finishes. onBackPressed
 * reports the state at once instead.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.datamanager.LepayManager;
import com.lenovo.stv.payment.lepay.LePayConfig;
import com.lenovo.stv.payment.lepay.LePayUrl;
import com.lenovo.stv.payment.lepay.LenovoPayment;
import com.lenovo.stv.payment.models.LepayData;
import com.lenovo.stv.payment.models.Product;
import com.lenovo.stv.payment.utils.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class LenovoPayActivity extends Activity implements LepayManager.DataResultInterface{
	/**
	 * Milliseconds between seeing a successful sync URL and calling onPaySuccess and finish.
	 */
	private static final int DELAY_TIME = 2000;
	private static final String TAG = LenovoPayActivity.class.getSimpleName();
	private LepayManager dataManager;
	private WebView mWeixinQrcode;
	private WebView mAliQrcode;
	private Context mContext;
	private ProgressBar mWeixinProgress;
	private ProgressBar mAliProgress;
	private View mWeixinParent;
	private View mAliParent;
	private LenovoPayment.PayCallBack payCallBack;
	private static final int MSG_PAY_SUCESS = 1;
	private static final int MSG_PAY_FAIL = 2;
	/**
	 * Written by the WebViewClient when a successful sync URL is seen, and read by onBackPressed
	 * to choose which callback to fire.
	 */
	private boolean isPaySuccess = false;
	private String paymentWay = "";

	/**
	 * Created as a field, so it runs on the thread that built the activity. The callback is
	 * fetched again each time a message arrives, so it reflects what LenovoPayment holds at
	 * delivery time.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String message = "";
			if (msg.obj != null) {
				message = (String) msg.obj;
			}
			payCallBack = LenovoPayment.getInstance().getPayCallBack();

			switch (msg.what){
				case MSG_PAY_SUCESS:
					if (payCallBack != null)
						payCallBack.onPaySuccess(message);
					finish();
					break;
				case MSG_PAY_FAIL:
					if (payCallBack != null)
						payCallBack.onPayFail(2, message);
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
		setContentView(R.layout.activity_lenovo_pay);
		mContext = this;
		dataManager = LepayManager.getInstance();
		// Registering before the first request lets the reply reach showData, noData or failed on
		// this activity.
		dataManager.setDataResultListener(this);
		mWeixinQrcode = (WebView) findViewById(R.id.weixin_qrcode);
		mAliQrcode = (WebView) findViewById(R.id.ali_qrcode);
		mWeixinProgress = (ProgressBar) findViewById(R.id.weixin_progress);
		mAliProgress = (ProgressBar) findViewById(R.id.ali_progress);
		mWeixinParent = findViewById(R.id.weixin_qrcode_container_parent);
		mAliParent = findViewById(R.id.ali_qrcode_container_parent);
		setWebView(mWeixinQrcode);
		setWebView(mAliQrcode);
		// Each spinner stays visible until onPageFinished runs for the view with the matching tag.
		mAliProgress.setVisibility(View.VISIBLE);
		mWeixinProgress.setVisibility(View.VISIBLE);
		createPayQrcode("16", "1000");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void showData(Object data) {
		// The Ali URL is checked first. A reply holding both URLs loads only the Ali page and
		// makes no further request.
		LepayData mLepayData = (LepayData)data;
		if (mLepayData.qrCodeUrlAli != null) {
			Log.i(TAG, "mLepayData.qrCodeUrlAli :" + mLepayData.qrCodeUrlAli);
			mAliQrcode.loadUrl(mLepayData.qrCodeUrlAli);
			mAliQrcode.setWebViewClient(new WebViewClient());
		}else if (mLepayData.qrCodeUrlWebchat != null) {
			Log.i(TAG, "mLepayData.qrCodeUrlWebchat :" + mLepayData.qrCodeUrlWebchat);
			mWeixinQrcode.loadUrl(mLepayData.qrCodeUrlWebchat);
			mWeixinQrcode.setWebViewClient(new WebViewClient());
			// Only a WeChat reply triggers the next request, so the chain is mode "16" first and
			// then mode "4" after a WeChat URL arrives.
			createPayQrcode("4", "1000");
		}
	}

	@Override
	public void noData() {
	}

	@Override
	public void failed(String failReason, int responseCode, String responseMessage) {
	}

	/**
	 * Builds the gateway request from the static Product fields and LePayConfig, with the mode and
	 * width given by the caller. It passes the request to dataManager, whose answer comes back
	 * through showData.
	 */
	private void createPayQrcode(String pay_mode, String width){
		/****************************用户变量****************************/
		String out_trade_no = Product.out_trade_no;
		String subject = Product.subject;
		String total_fee = Product.total_fee;
		String body = Product.body;
		String buyer_id = Product.buyer_id;
		String qr_pay_mode = pay_mode;
		String third_app_url = Product.notify_url;
		String encode_third_notify_url = UrlUtil.encodeForPathVariable(third_app_url);

		Log.i(TAG, "encode_third_notify_url :" + encode_third_notify_url);

		Map<String, String> sParaTemp = new HashMap<String,String>();
		sParaTemp.put("partner", LePayConfig.partner);
		sParaTemp.put("_input_charset", LePayConfig._input_charset);
		sParaTemp.put("service", LePayConfig.service);
		sParaTemp.put("qr_pay_mode", qr_pay_mode);
		sParaTemp.put("qrcode_width", width);
		// The async notify path joins the app key, the encoded third-party notify URL and the
		// buyer id. Product.buyer_id is set by NormalLoginActivity before it starts this activity.
		sParaTemp.put("notify_url", "http://pay.example/notify/async/" + Product.third_app_key + "/" + encode_third_notify_url + "/" + buyer_id);
		// The same prefix is what shouldOverrideUrlLoading watches for to detect the end of a
		// payment.
		sParaTemp.put("return_url", "http://pay.example/notify/sync");
		sParaTemp.put("buyer_id", buyer_id);
		sParaTemp.put("out_trade_no", out_trade_no);
		sParaTemp.put("subject", subject);
		sParaTemp.put("total_fee", total_fee);
		sParaTemp.put("body", body);

		String url = LePayUrl.buildRequestUrl(sParaTemp);
		Log.i(TAG, "pay qrcode url is:" + url);
		dataManager.executeData(url);
	}

	private void cancelRequest(){
		if (dataManager != null){
			dataManager.cancelRequest();
		}
	}

	/**
	 * Applied to both QR views in onCreate before any URL is loaded into them.
	 */
	private void setWebView(WebView mWebView){
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//针对JS以及window.open的支持
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//支持缩放，默认为true。是下面那个的前提。
		mWebView.getSettings().setSupportZoom(true);
		//设置内置的缩放控件。若为false，则该WebView不可缩放
		mWebView.getSettings().setBuiltInZoomControls(true);
		//将图片调整到适合WebView的大小
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setUseWideViewPort(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null){
			// Dropping queued messages keeps the delayed success message from calling the callback
			// or finish after destruction.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		payCallBack = LenovoPayment.getInstance().getPayCallBack();
		if (!isPaySuccess){
			String msg = "It hasn't been paid yet.";
			mHandler.removeMessages(MSG_PAY_FAIL);
			if (payCallBack != null)
				payCallBack.onPayFail(1, msg);
		}else {
			mHandler.removeMessages(MSG_PAY_SUCESS);
			if (payCallBack != null)
				payCallBack.onPaySuccess(paymentWay);
		}
	}

	/**
	 * One instance is attached to each QR view in showData. It tells the two views apart by their
	 * tag, "weixin" or "ali".
	 */
	private class WebViewClient extends android.webkit.WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "shouldOverrideUrlLoading view is:"+view.getTag()+", the url:"+url);
			if (url != null) {
				// Only the sync return URL is checked, and only a URL containing is_success=T
				// counts as paid. Any other URL loads normally.
				if (url.startsWith("http://pay.example/notify/sync")) {
					if (url.contains("is_success=T")){
						Message msg = Message.obtain();
						msg.what = MSG_PAY_SUCESS;
						isPaySuccess = true;
						if (view.getTag() != null && view.getTag().equals("weixin")) {
							paymentWay = "weixin";
							// On a WeChat success the Ali block is hidden and the WeChat block is
							// centred horizontally.
							mAliParent.setVisibility(View.INVISIBLE);
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mWeixinParent.getLayoutParams();
							layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							mWeixinParent.setLayoutParams(layoutParams);
						}else if (view.getTag() != null && view.getTag().equals("ali")) {
							paymentWay = "ali";
							// On an Ali success the WeChat block is hidden and the Ali block gets
							// a right margin of 400.
							mWeixinParent.setVisibility(View.INVISIBLE);
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mAliParent.getLayoutParams();
							layoutParams.rightMargin = 400;
							mAliParent.setLayoutParams(layoutParams);
						}
						// If the tag is neither value, paymentWay keeps its previous value, which
						// starts as "".
						msg.obj = paymentWay;
						mHandler.sendMessageDelayed(msg, DELAY_TIME);
					}
				}
			}
			// Returning false lets the WebView load the URL itself.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.i(TAG, "view tag:"+view.getTag()+"onPageFinished");
			if (view.getTag() != null && view.getTag().equals("weixin")){
				mWeixinProgress.setVisibility(View.INVISIBLE);
			}else if (view.getTag() != null && view.getTag().equals("ali")){
				mAliProgress.setVisibility(View.INVISIBLE);
			}
		}
	}
}
