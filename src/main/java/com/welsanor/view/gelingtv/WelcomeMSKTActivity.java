/*
 * Shows a welcome screen that fetches an advert description on a background thread and then either
 * displays it or moves straight on to the main page. onCreate starts the worker thread.
 * cardLoading posts the server's code to the handler and, on success, first stores the start and
 * end dates and the image and video URLs in fields. handleMessage runs on the main thread: code 0
 * shows the advert, and any other code opens the main page. A tap or the Enter or centre key opens
 * the VIP order screen, while Back or a second resume opens the main page.
 */
package com.welsanor.view.gelingtv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.alvoro.playerlibrary.ijk.Video.DisplayVideoView;
import com.umeng.analytics.MobclickAgent;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import utils.MyUtils;
import utils.SendHttpPostUtil;

import widget.gif.AlxGifHelper;

/**
 * 欢迎界面
 */
public class WelcomeMSKTActivity extends Activity implements Runnable {

    GifImageView gifView;
    DisplayVideoView videoView;
    Runnable runnable;
    private boolean isFirstResume = true;
    private ProgressDialog progressDialog = new ProgressDialog();
    /**
     * Server dates carry no time of day, so each parses to midnight local time of that day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private Date beginTime;
    private Date endTime;
    private String imageURL;
    private String videoURL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_mskt);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        gifView = (GifImageView)this.findViewById(R.id.img_welcome_mskt);

        videoView = (DisplayVideoView) findViewById(R.id.video_player);
        // Stays hidden until a successful reply reaches initVideoView.
        videoView.setVisibility(View.INVISIBLE);
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpVipActivity();
            }
        });
        // The activity is its own Runnable, so the network call in run never blocks the main
        // thread.
        new Thread(this).start();
    }

    private void initVideoView(String filePath) {
        try {
            // Any exception from setting the source is printed and swallowed, and the view stays
            // visible.
            videoView.setVisibility(View.VISIBLE);

            videoView.setVideoSource(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopVideo() {
        if (videoView != null) {
            videoView.onActivityDestroy();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than these three return false without calling super.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                handled = true;
                jumpVipActivity();
                break;
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                jumpAndFinsh();
                break;
            default:
                break;
        }
        return handled;
    }

    private void jumpVipActivity(){
        stopVideo();
        Intent intent = new Intent(WelcomeMSKTActivity.this,VIPOrderTwoActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage may touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the user has left this screen is dropped.
            if (isFinishing()) {
                return;
            }
            // msg.what holds the server "code" or a local error: -2 for a JSON failure, -3 for a
            // timeout or any other exception. Only 0 shows the advert.
            switch (msg.what) {
                case 0:
                    showView();
                    initVideoView(videoURL);
                    break;
                default:
                    jumpAndFinsh();
                    break;
            }
        }
    };
    // 跳转主页并结束
    private void jumpAndFinsh() {
        stopVideo();
        Intent intent = new Intent(this, MainPageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate. Any later resume, such as a return from another
        // screen, goes to the main page instead of showing the welcome again.
        if(!isFirstResume){
            jumpAndFinsh();
        }
        isFirstResume = false;
        MobclickAgent.onPageStart("" + getClass().getName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + getClass().getName());
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        gifView = null;
    }


    @Override
    public void run() {
        cardLoading();
    }

    /**
     * 广告加载
     */
    private void cardLoading(){
        try {
            Map<String, String> map = new TreeMap<>();
            map.put("proid", "8");
            String json = SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Card/Loading", map);
            Message msg = new Message();
            JSONObject jsonObject = new JSONObject(json);
            // A missing "code" or "msg" key throws JSONException, which becomes code -2.
            msg.what = jsonObject.getInt("code");
            msg.obj = jsonObject.getString("msg");
            if(msg.what == 0){
                // These fields are assigned before sendMessage, so the handler reads them after
                // they are set. A malformed date throws ParseException, which the generic catch
                // turns into -3.
                beginTime = sdf.parse(jsonObject.getString("start"));
                endTime = sdf.parse(jsonObject.getString("end"));
                imageURL = jsonObject.getString("image");
                videoURL = jsonObject.getString("video");

            }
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
        } catch (Exception e){
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        // Every path reaches this line, because each catch falls through after posting its
        // message.
        progressDialog.destroy();
    }

    private void showView(){
        // This is only reached for code 0, so both dates have been parsed. The image is shown only
        // when MyUtils.belongCalendar accepts the current date against them.
        boolean b= MyUtils.belongCalendar(new Date(),beginTime,endTime);
        if(b){
            AlxGifHelper.displayImage(imageURL, gifView);

        }
    }


}
