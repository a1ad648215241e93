/*
 * Splash page: onCreate starts a worker that requests activity times for ConfigInfo.CHANNEL_ID. On
 * success, the worker parses the start and end times, saves the raw strings through Helper, and
 * posts code 2. Every handler case calls finish(), which is overridden to open MainPageActivity
 * first, so the splash always hands off to the main page once the request ends.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.ImageView;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.MyUtils;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

/**
 * 启动引导页
 */
public class StartPageActivity extends BaseActivity implements Runnable {
    
	private ImageView start_page;
	/**
	 * Written on the worker thread before code 2 is posted, then read by the handler.
	 */
	private Date beginTime,endTime;
	private ProgressDialog progressDialog = new ProgressDialog();;
	/**
	 * Must match the server's "starttime" and "endtime" strings. A mismatch throws ParseException,
	 * which the generic catch maps to code -3.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Code 2 is sent after both times parse. Failure codes fall to default, which also leaves
	 * this page.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				boolean isTrue=MyUtils.belongCalendar(new Date(), beginTime, endTime);
				if (isTrue) {
					finish();
				}else{
					finish();
				}
				break;
			default:
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_page_activity);
		findById();
		new Thread(this).start();
	}
	
	@Override
	protected void findById() {
		super.findById();
		start_page=(ImageView) findViewById(R.id.start_page);
	}
	
	
	/**
	 * Runs on the worker thread. On code 200, both times are parsed before the Helper calls, so a
	 * bad string skips storage and posts -3 instead of code 2.
	 */
	private void getActivity(){
		try {  
			  
		       Map<String, String> params = new TreeMap<String, String>();
		       params.put("companyid","8");
			   params.put("channelid",ConfigInfo.CHANNEL_ID+"");
			   
		       String respose = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Index/GetActivity", params);
		       Message msg = new Message();
			   JSONObject object = new JSONObject(respose);
			   msg.what = object.getInt("code");
			   if (msg.what == 200) {
				   beginTime=sdf.parse(object.getString("starttime"));
				   endTime=sdf.parse(object.getString("endtime"));
				   Helper.setStartTime(object.getString("starttime"));
				   Helper.setEndTime(object.getString("endtime"));
				   msg.what = 2;
			   }
			   msg.obj = object.getString("msg");
			   handler.sendMessage(msg);
		 } catch (SocketTimeoutException e) {
			  e.printStackTrace();
			  Message msg = new Message();
			  msg.what = -3;
			  handler.sendMessage(msg);
		 } catch (JSONException e) {
			  e.printStackTrace();
			  Message msg = new Message();
			  msg.what = -2;
			  handler.sendMessage(msg);
		 }catch(Exception e){
			  e.printStackTrace();
			  Message msg = new Message();
			  msg.what = -3;
			  handler.sendMessage(msg);
		 }
		 progressDialog.destroy();
	}

    /**
     * MainPageActivity is started before super.finish, so every path that ends this page,
     * including each handler case, leads to the main page.
     */
    @Override  
    public void finish() {  
 		Intent intent = new Intent(StartPageActivity.this, MainPageActivity.class);
 		PhoneUtils.startActivity(this,intent);
 		super.finish();
    }  
	
	@Override
	public void run() {
		getActivity();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super.onKeyDown, so the base Activity's key handling does
		// not run here.
		return false;
	}

}
