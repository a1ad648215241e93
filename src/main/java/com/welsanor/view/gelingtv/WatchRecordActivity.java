/*
 * Shows the logged-in user's watch history one page at a time in a two-column grid. A worker
 * thread fetches page watchPage into tagInfos and reads pageCount, then posts a result code to the
 * main-thread handler, which builds the list adapter or shows the empty-history panel. The left
 * and right arrow icons change page when clicked, and also as soon as they get focus, by calling
 * performClick from onFocusChange. Each page change starts a new fetch thread. mIsRefreshing is
 * set by a page change and cleared by the handler, and while it is set the touch listener swallows
 * touches on the list.
 */
package com.welsanor.view.gelingtv;

import adapter.WatchRecordAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.VipOnClickListener;

import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.velrevex.tv.greendao.bean.Video;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.SendHttpPostUtil;

public class WatchRecordActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener,Runnable{

    private int count = 0;

    /**
     * Starts at 1 so the right arrow cannot page forward before the first response sets the real
     * page count.
     */
    public int pageCount=1;

    public int watchPage=1;



    /*** 列表显示的数据 **/

    private List<Video> tagInfos;

    private RecyclerViewTV mRecyclerView = null;

    private GridLayoutManagerTV gridLayoutManager;

    private WatchRecordAdapter recordAdapter;

    private GeneralAdapter generalAdapter;

    private RelativeLayout no_data;

    private TextView no_data_hint,total_page;

    private ImageView left_icon,right_icon;

    /**
     * Read by onTouchListener, so touches on the list are ignored from a focus-driven page change
     * until the handler gets the next result.
     */
    protected boolean mIsRefreshing = false;

    private ProgressDialog progressDialog = new ProgressDialog();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_record_layout);
        findById();
        initData();
        setListener();
    }

    /**
     * The list must exist before the thread starts, because the worker passes it to
     * Video.getListCourse.
     */
    private void initData(){
        tagInfos = new ArrayList<>();
        progressDialog.showDialog(this,getString(R.string.loading));
        new Thread(this).start();

    }

    private void setListener(){

    }

    @Override
    protected void findById() {
        super.findById();
        mRecyclerView = (RecyclerViewTV)findViewById(R.id.watch_record_list);
        no_data_hint = (TextView) findViewById(R.id.no_data_hint);
        total_page = (TextView) findViewById(R.id.total_page);
        // Two columns, scrolling vertically; attached to the list only in initRecyclerView, once
        // data has arrived.
        gridLayoutManager = new GridLayoutManagerTV(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManagerTV.VERTICAL);
        no_data = (RelativeLayout) findViewById(R.id.no_data_record);
        left_icon= (ImageView) findViewById(R.id.left_watch_icon);
        right_icon= (ImageView) findViewById(R.id.right_watch_icon);
        no_data.setOnClickListener(this);
        left_icon.setOnClickListener(this);
        left_icon.setOnFocusChangeListener(this);
        right_icon.setOnClickListener(this);
        right_icon.setOnFocusChangeListener(this);
        mRecyclerView.setOnTouchListener(onTouchListener);
    }

    /**
     * Synchronized because every page change starts another thread, so fetches run one after
     * another instead of overlapping on tagInfos and pageCount.
     */
    private synchronized void getRecord(){
        try{
            Map<String, String> map = new TreeMap<>();
            map.put("uid", Helper.getUserId() + "");
            map.put("page", watchPage + "");
            map.put("nums", ConfigInfo.NUM1 + "");
            String result = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Video/record", map);
            Message msg = new Message();
            JSONObject object = new JSONObject(result);
            msg.what = object.getInt("code");
            // Only a 200 reply reads pages, count and the video list; the list outcome is turned
            // into 3 for data, -1 for empty and -2 when parsing returns null.
            if(msg.what == 200){
                pageCount = object.getInt("pages");
                count = object.getInt("count");
                tagInfos = Video.getListCourse(result,tagInfos, 0);
                if(tagInfos == null){
                    msg.what = -2;
                }else if(tagInfos.size() > 0) {

                    msg.what = 3;
                }else{
                    msg.what = -1;
                }


            }
            // The message text is read after the code is handled, so a 200 reply without "msg"
            // throws and is reported as -2.
            msg.obj = object.getString("msg");
            handler.sendMessage(msg);
        }catch (SocketTimeoutException e){
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            // A timeout and any other non-JSON failure both become -3; the progress dialog is
            // closed afterwards on every path.
            handler.sendMessage(msg);
        }catch (JSONException e){
            e.printStackTrace();
            Message m = new Message();
            m.what = -2;
            handler.sendMessage(m);
        }catch (Exception e){
            e.printStackTrace();
            Message m = new Message();
            m.what = -3;
            handler.sendMessage(m);
        }
        progressDialog.destroy();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any result, success or failure, ends the refresh state and lets touches reach the
            // list again.
            mIsRefreshing = false;
            switch (msg.what) {

                case -1://没有数据的
                    String hint = no_data_hint.getText().toString();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(no_data_hint.getText().toString());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
                    // Colours and underlines the last four characters of the hint; for a hint of
                    // length 10 that is characters 6 to 10. The hint must have at least four
                    // characters or setSpan throws.
                    spannableStringBuilder.setSpan(colorSpan, hint.length() - 4, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new UnderlineSpan(), hint.length() - 4, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    no_data_hint.setText(spannableStringBuilder);
                    no_data.setVisibility(View.VISIBLE);
                    // Focus moves to the empty panel so a remote click on it closes the page.
                    no_data.requestFocus();
                    break;
                case -2://解析异常
                    showToast(getString(R.string.data_exception));
                    break;
                case -3://网络异常
                    showToast(getString(R.string.network_anomaly));
                    break;
                case 3:
                    initRecyclerView();
                    // The page label and both arrow tags read "current/total", for example "2/5".
                    total_page.setText(watchPage+"/"+pageCount);
                    left_icon.setTag(watchPage + "/" + pageCount);
                    right_icon.setTag(watchPage + "/" + pageCount);
                    mIsRefreshing = false;
                    // With a single page both arrows are hidden, since neither can change the
                    // page.
                    if(pageCount==1){
                        right_icon.setVisibility(View.GONE);
                        left_icon.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new adapter each time over the current tagInfos, wrapped in GeneralAdapter for the
     * TV list, and keeps the list unfocusable so focus stays on the arrows.
     */
    private void initRecyclerView(){
        mRecyclerView.setLayoutManager(gridLayoutManager);
        recordAdapter = new WatchRecordAdapter(this, tagInfos);
        recordAdapter.setOnClickListener(watchListener);
        generalAdapter = new GeneralAdapter(recordAdapter);
        mRecyclerView.setAdapter(generalAdapter);


        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
    }



    @Override
    public void onDestroy() {
        // Drops queued results so a fetch finishing after close does not touch the views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void setListener(View.OnClickListener onClickListener){
        no_data.setOnClickListener(onClickListener);
    }

    /**
     * 给Item布局设置点击事件
     */
    private VipOnClickListener watchListener = new VipOnClickListener() {
        @Override
        public void OnClick(View v, int section, int position) {
            if(tagInfos != null && tagInfos.size() > section) {
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.no_data_record:
                finish();
                break;
            case R.id.left_watch_icon:
                // Paging stops at page 1 on the left and at pageCount on the right; the list is
                // emptied before the new fetch so only the new page's videos are shown.
                if (watchPage > 1) {
                    watchPage--;
                    tagInfos.clear();
                    new Thread(this).start();
                }
                break;
            case R.id.right_watch_icon:
                if (watchPage < pageCount){
                    watchPage ++;
                    tagInfos.clear();
                    new Thread(this).start();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing an arrow turns the page at once: with watchPage 1 and pageCount 3, focusing the
        // right arrow moves to page 2. mIsRefreshing is set only when a page change really
        // happens.
        if (hasFocus) {
            switch (v.getId()){
                case R.id.left_watch_icon:
                    if (watchPage > 1) {
                        mIsRefreshing = true;
                        left_icon.performClick();
                    }
                    break;
                case R.id.right_watch_icon:
                    if (watchPage < pageCount){
                        mIsRefreshing = true;
                        right_icon.performClick();
                    }
                    break;
            }
        }
    }

    @Override
    public void run() {
        getRecord();
    }
    //刷新时屏蔽触摸事件
    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the touch, so the list ignores touches while a page is
            // loading.
            return mIsRefreshing;
        }
    };
}
