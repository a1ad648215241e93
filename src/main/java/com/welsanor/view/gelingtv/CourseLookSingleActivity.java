/*
 * Shows one course's videos as a paged list on a TV screen and sends a chosen video to playback,
 * purchase or login. Each load runs getVideoList on a new background thread, with this activity as
 * the Runnable. The server reply comes back to the main-thread handler as a message code. Code 3
 * makes updateDataPage recompute the page count and arrows, and then updateAdapter rebuilds the
 * list. The paging buttons, a returning purchase or login screen, and the first resume with a
 * signed-in user all clear videoList and start a new load.
 */
package com.welsanor.view.gelingtv;

import adapter.CourseLookAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyFocusChangeListener;
import c_interface.OnClickListener;

import com.google.gson.JsonObject;
import com.alvoro.playUI.DisplayVideoActivity;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.velrevex.tv.greendao.bean.Video;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ConvertToUtils;
import utils.DataCleanManager;
import utils.Helper;
import utils.MyUtils;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;
import utils.SpaceItemDecoration;

public class CourseLookSingleActivity extends BaseActivity implements Runnable{
    private RelativeLayout back_layout;
    private TextView back_arrow_text;
    private ImageView left_icon,right_icon;
    private TextView total_page;
    private RelativeLayout page_layout;

    private RecyclerViewTV mRecyclerView;
    private CourseLookAdapter courseLookAdapter;
    private GeneralAdapter generalAdapter;
    /**
     * Holds only the current page's videos. It is replaced by the parsed result on a successful
     * load and cleared before each reload, so pages never mix.
     */
    private List<Video> videoList;
    /**
     * 1-based page number sent to the server as "page". It is also used to work out the absolute
     * play position.
     */
    private int mPage = 1;
    private int nums = ConfigInfo.NUM1;
    /**
     * Total number of pages, taken from the first video's lists field in updateDataPage. It stays
     * 0 until a page loads, so the right arrow cannot page before then.
     */
    private int count = 0;
    /**
     * Set on the first down key press and never reset here. It switches the scrolling rule in the
     * focus listener.
     */
    private boolean down = false;
    private String keyword = null;
    /**
     * Lets onResume reload at most once after it sees a signed-in user.
     */
    private boolean isLogin = false;
    /**
     * The video last clicked. startVIPOrderActivity sends it as the "course" extra.
     */
    private Video video = null;
    private String courseId;
    private int moduleId;
    /**
     * Set when a returning screen reports result code 3. finish then passes 3 back to this
     * activity's caller.
     */
    private boolean isPay;
    /**
     * Time of the last first-page or last-page toast, so that toast shows at most once every 2
     * seconds.
     */
    private long exitTime;
    private ProgressDialog progressDialog = new ProgressDialog();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.course_look_single_activity);
        findById();
        setListener(this);
        initData();
    }

    /**
     * Reads the launch extras and starts the first load. moduleId defaults to -1 when missing, and
     * the title is shown only when present. videoList must exist before the thread starts, because
     * getVideoList hands it to the parser.
     */
    private void initData() {
        isPay = false;
        keyword = getIntent().getStringExtra("keyword");
        videoList = new ArrayList<>();
        courseId = getIntent().getStringExtra("courseId");
        moduleId = getIntent().getIntExtra("moduleId",-1);
        String mTitle = getIntent().getStringExtra("title");
        if (mTitle!=null) {
            mTitle = MyUtils.replaceStr(mTitle);
            back_arrow_text.setText(""+mTitle);
        }
        progressDialog.showDialog(this,getString(R.string.loading));
        new Thread(this).start();
    }

    @Override
    protected void findById() {
        super.findById();
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_arrow_text = (TextView) findViewById(R.id.back_arrow_text);
        left_icon = (ImageView) findViewById(R.id.left_icon);
        right_icon = (ImageView) findViewById(R.id.right_icon);
        total_page = (TextView) findViewById(R.id.total_page);
        mRecyclerView = (RecyclerViewTV) findViewById(R.id.course_look_list);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ConvertToUtils.convertPxOrDip(this, 26), 1));
        page_layout = (RelativeLayout) findViewById(R.id.page_layout);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.left_icon:
                // Each page change clears the list, shows the loading dialog and reloads on a new
                // thread. At the bounds it only shows a toast.
                if (mPage>1){
                    mPage--;
                    videoList.clear();
                    progressDialog.showDialog(this,getString(R.string.loading));
                    new Thread(this).start();
                }else {
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        showToast(getString(R.string.first_page));
                        exitTime = System.currentTimeMillis();
                    }
                }
                break;
            case R.id.right_icon:
                // While count is still 0 (nothing loaded yet), this test fails, so the right arrow
                // only toasts.
                if (mPage<count){
                    mPage++;
                    videoList.clear();
                    progressDialog.showDialog(this,getString(R.string.loading));
                    new Thread(this).start();
                }else{
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        showToast(getString(R.string.last_page));
                        exitTime = System.currentTimeMillis();
                    }
                }
                break;
        }
    }

    private void setListener(View.OnClickListener listener) {
        back_layout.setOnClickListener(listener);
        right_icon.setOnClickListener(listener);
        left_icon.setOnClickListener(listener);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
    }

    /**
     * Runs off the main thread. The TreeMap sends the parameters in key order. uid is added only
     * for a signed-in user, and keyword is left out when it equals the "all" string.
     */
    private void getVideoList() {
        try {
            Map<String, String> map = new TreeMap<>();
            map.put("companyid","8");
            map.put("courseid",""+courseId);
            map.put("page",""+mPage);
            map.put("nums",""+nums);
            if(Helper.getUserId() > 0) {
                map.put("uid",""+Helper.getUserId());
            }
            if (keyword!=null&&!keyword.equals(getString(R.string.all))){
                map.put("keyword",keyword);
            }
            String response = SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Video/videoList",map);
            Message msg = new Message();
            JSONObject object = new JSONObject(response);
            msg.what = object.getInt("code");
            // Reply code 200 with at least one parsed video becomes 3, and 200 with none becomes
            // -1. Any other server code reaches the handler's default branch unchanged.
            if (msg.what==200) {
                // Only a non-empty result replaces videoList.
                List<Video> result = Video.getListCourse(response,videoList,0);
                if (result.size()>0) {
                    videoList = result;
                    msg.what = 3;
                }else{
                    msg.what = -1;
                }
            }
            // msg is read for every reply code. If it is missing, this throws and the handler gets
            // -2 instead.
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
        } catch (FileNotFoundException e) {
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        // Every catch falls through to here, so the loading dialog is closed after every outcome.
        progressDialog.destroy();
    }

    /**
     * 刷新列表
     */
    private void updateAdapter(){
        // Builds a new layout manager and new adapters for each page instead of updating the old
        // ones. It wires the item click and focus listeners. If anything throws, it calls itself
        // again.
        try {
            LinearLayoutManagerTV layoutManager = new LinearLayoutManagerTV(this);
            layoutManager.setOrientation(RecyclerViewTV.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            courseLookAdapter = new CourseLookAdapter(this,videoList);
            courseLookAdapter.setOnClickListener(listener);
            generalAdapter = new GeneralAdapter(courseLookAdapter);
            courseLookAdapter.setMyFocusChangeListener(myFocusChangeListener);
            mRecyclerView.setAdapter(generalAdapter);
         /* 延迟让第一个View获取焦点 */
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                    if (videoList.size()>0) {
                        View view = mRecyclerView.getChildAt(0);
                        if (view != null) {
                            view.requestFocus();
                        }
                    }
                }
            }, ConfigInfo.POST_DELAYED_TIME);
        }catch (Exception e){
            e.printStackTrace();
            updateAdapter();
        }
    }

    /**
     * 更新分页数据
     */
    private void updateDataPage() {
        // Rounds the total in the first video's lists field up to pages of ten: 25 gives 3, 30
        // gives 3, 10 gives 1. An empty list hides the whole page bar.
        if (videoList!=null&&videoList.size()>0) {
            count = videoList.get(0).lists;
            if (count%10!=0){
                count = count/10+1;
            }else {
                count = count/10;
            }
            // The first page hides the left arrow, the last page hides the right arrow, and pages
            // in between show both.
            if (mPage==1){
                left_icon.setVisibility(View.GONE);
                right_icon.setVisibility(View.VISIBLE);
            }else if(mPage==count){
                left_icon.setVisibility(View.VISIBLE);
                right_icon.setVisibility(View.GONE);
            }else {
                left_icon.setVisibility(View.VISIBLE);
                right_icon.setVisibility(View.VISIBLE);
            }
            // A one-page course takes the mPage==1 branch, which shows the right arrow, so it is
            // hidden again here.
            if (count==1){
                right_icon.setVisibility(View.GONE);
            }
            // Page 2 of 3 shows as 2/3 between the fixed words.
            total_page.setText("共"+mPage+"/"+count+"页");
        }else{
            page_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void run() {
        getVideoList();
    }

    /**
     * Created on the main thread, so handleMessage runs there and can touch views. Codes 1, 2, 4
     * and -5 are ignored. Unknown codes show the server's msg unless it is null or the text
     * "null".
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    updateDataPage();
                    updateAdapter();
                    break;
                case -1:
                    showToast("课程正在加速制作中，敬请期待！");
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;
                case -5:
                    break;
                case 2:
                    break;
                case 1:
                    break;
                case 4:
                    break;
                default:
                    if(msg.obj!=null&&!"null".equals(msg.obj)) {
                        showToast(""+msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Has the player fetch the whole course in one request (page 0, nums 9999) and start at the
     * clicked video's absolute index, (mPage-1)*10+position. For example, position 2 on page 3
     * gives 22. uid is "0" when no user is signed in.
     */
    private void startPlayActivity(int position){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("companyid",String.valueOf(ConfigInfo.COMPANY_ID));
        jsonObject.addProperty("courseid",courseId);
        jsonObject.addProperty("page","0");
        jsonObject.addProperty("nums",String.valueOf(9999));
        if(Helper.getUserId() > 0) {
            jsonObject.addProperty("uid",String.valueOf(Helper.getUserId()));
        }else {
            jsonObject.addProperty("uid","0");
        }
        intent = new Intent(this, DisplayVideoActivity.class);
        intent.putExtra("EXTRA_SCREEN_MODE",2);
        intent.putExtra("EXTRA_PLAY_VIDEO_POSITION",(mPage-1)*10+position);
        intent.putExtra("EXTRA_PLAY_REQUEST_JSON",jsonObject.toString());
        intent.putExtra("EXTRA_PLAY_VIDEO_QUALITY",0);
        this.startActivity(intent);
    }

    private OnClickListener listener = new OnClickListener() {
        @Override
        public void OnClick(View view, int position) {
            switch (view.getId()){
                case R.id.item_layout:
                    // Ignores positions outside the current list.
                    if (videoList!=null&&videoList.size()>position) {
                        video = videoList.get(position);
                        // A video with is_free 1 and is_pay 0 is not played. A signed-in user gets
                        // a toast and the purchase screen (request code 1), and others go to login
                        // (request code 6).
                        if (video.is_free==1&&video.is_pay==0) {
                            if(Helper.getUserId() > 0) {
                                showToast(getString(R.string.not_purchased_video));
                                startVIPOrderActivity();
                            }else {
                                intent = new Intent(CourseLookSingleActivity.this, LoginActivity.class);
                                PhoneUtils.startActivity(CourseLookSingleActivity.this, intent, 6);
                            }
                        } else {
                            startPlayActivity(position);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The purchase screen receives the clicked video and moduleId. It returns result 3, and
     * onActivityResult handles that by reloading.
     */
    private void startVIPOrderActivity() {
        intent = new Intent(this,VIPOrderTwoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course",video);
        intent.putExtras(bundle);
        intent.putExtra("moduleId",moduleId);
        PhoneUtils.startActivity(this,intent,1);
    }

    @Override
    public void finish() {
        // Tells the caller that a purchase happened here, so it can refresh.
        if (isPay){
            setResult(3);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages and the delayed focus runnable, so none of them touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        DataCleanManager.clearAllCache(this);
        if (videoList!=null)
        videoList.clear();
        videoList = null;
        super.onDestroy();
    }

    /**
     * Before any down key press, keeps the focused row one below the top: positions 0 and 1 scroll
     * to 0, and position 5 scrolls to 4. After a down key press, it scrolls straight to the
     * focused position.
     */
    private MyFocusChangeListener myFocusChangeListener = new MyFocusChangeListener() {
        @Override
        public void onFocusChange(View view, int position, boolean hasFocus) {
            if (!down){
                if (position < 2)
                    mRecyclerView.scrollToPosition(0);
                else if (position > 1) {
                    mRecyclerView.scrollToPosition(position - 1);
                }
            }else{
                mRecyclerView.scrollToPosition(position);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Returning false still lets the system handle each key.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // performClick runs onClick whether or not the arrow is visible, so the mPage
                // bounds there are what stop paging.
                right_icon.performClick();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                left_icon.performClick();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                down = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                // Going through finish sets result 3 if needed. Because this returns false, the
                // system also handles the back key.
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 (purchase done) marks isPay and reloads the current page. Result 6 (login)
        // reloads too. Any other result code does nothing.
        if (resultCode==3){
            isPay = true;
            videoList.clear();
            progressDialog.showDialog(CourseLookSingleActivity.this,getString(R.string.loading));
            new Thread(this).start();
        }else {
            try {
                if (resultCode == 6) {
                    if (videoList != null) {
                        videoList.clear();
                        // Refreshes the old adapter with the cleared list, so stale rows disappear
                        // before new data arrives.
                        if (courseLookAdapter != null) {
                            generalAdapter.notifyDataSetChanged();
                        }
                        progressDialog.showDialog(CourseLookSingleActivity.this, getString(R.string.loading));
                        new Thread(this).start();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // The first resume that sees a signed-in user reloads, so the purchase flags match
            // that user. This reload shows no dialog. During the initial load the list is still
            // empty, so the reload is skipped, but isLogin still becomes true.
            if (Helper.getUserId() > 0) {
                if (!isLogin) {
                    isLogin = true;
                    if (videoList != null&&videoList.size()>0) {
                       videoList.clear();
                        if (courseLookAdapter != null) {
                            generalAdapter.notifyDataSetChanged();
                        }
                        new Thread(this).start();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
