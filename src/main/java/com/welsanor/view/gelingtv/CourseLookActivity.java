/*
 * Shows one course's videos as a paged TV list and lets the user filter it by keyword, flip pages
 * and open a video. Each load runs getVideoList on a new Thread(this), which posts a result code
 * to handler. On the main thread the handler rebuilds the page counter and the adapter. mPage,
 * keyword, videoList and count are shared by the click handlers, key handlers, activity results
 * and the worker thread. Clicking an item goes to the player, the login screen or the VIP order
 * screen. The results those screens return trigger a reload.
 */
package com.welsanor.view.gelingtv;

import adapter.CourseLookAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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

/**
 * Implementing Runnable lets every reload start with new Thread(this), so the network call in
 * getVideoList never runs on the main thread.
 */
public class CourseLookActivity extends BaseActivity implements Runnable {

    private RelativeLayout back_layout;
    private ImageView left_icon, right_icon;//上一页下一页
    private TextView back_arrow_text, total_page;//共几页
    private RecyclerViewTV mRecyclerView;//课程课时列表
    /**
     * Timestamp of the last "first page"/"last page" toast, shared by both arrows, so those toasts
     * appear at most once every 2000 ms.
     */
    private long exitTime;
    private CourseLookAdapter courseLookAdapter;
    private GeneralAdapter generalAdapter;
    private String courseId;
    private TextView previous_song, next_look;
    /**
     * One-based page number sent as "page"; reset to 1 whenever the keyword changes.
     */
    private int mPage = 1;
    private int nums = ConfigInfo.NUM1;
    /**
     * Total page count, set only by updateDataPage; it stays 0 until a load succeeds, so
     * right_icon cannot advance before then.
     */
    private int count = 0;
    /**
     * Set by DPAD_DOWN and cleared by DPAD_UP in onKeyDown; the focus listener reads it to pick a
     * scroll target.
     */
    private boolean down = false;
    private RelativeLayout look_num, page_layout, selected;//多首列表
    private TextView hint_look;//选择的提示
    private String keyword = null;//关键词
    /**
     * isPay becomes true only when a child activity returns result code 3. isLogin makes onResume
     * react just once to a logged-in user.
     */
    private boolean isPay, isLogin = false;//是否支付
    /**
     * The last item clicked in the list, handed to the VIP order screen.
     */
    private Video video = null;
    private int moduleId;//模块id
    /**
     * Cleared before every reload and replaced by the parsed list when a page comes back
     * non-empty.
     */
    private List<Video> videoList;

    /***************************************初始化进度条***********************************/
    private ProgressDialog progressDialog = new ProgressDialog();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_look_activity);
        // The order matters: setListener uses the views found here, and initData starts the first
        // load.
        findById();
        setListener(this);
        initData();
    }

    private void initData() {
        isPay = false;
        // A null keyword means no filter parameter is sent.
        keyword = getIntent().getStringExtra("keyword");
        videoList = new ArrayList<>();
        courseId = getIntent().getStringExtra("courseId");
        // Defaults to -1 when the caller sent no moduleId; only forwarded to the VIP order screen.
        moduleId = getIntent().getIntExtra("moduleId", -1);
        String mTitle = getIntent().getStringExtra("title");
        if (mTitle != null) {
            mTitle = MyUtils.replaceStr(mTitle);
            back_arrow_text.setText("" + mTitle);
        }
        progressDialog.showDialog(this, getString(R.string.loading));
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
        look_num = (RelativeLayout) findViewById(R.id.look_num);
        previous_song = (TextView) findViewById(R.id.previous_song);
        next_look = (TextView) findViewById(R.id.next_look);
        selected = (RelativeLayout) findViewById(R.id.selected);
        hint_look = (TextView) findViewById(R.id.hint_look);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            // Both filter options restart at page 1 and use their own label as the keyword. When
            // the label is the "all" string, getVideoList sends no keyword, which clears the
            // filter.
            case R.id.previous_song:
                mPage = 1;
                if (videoList != null) {
                    videoList.clear();
                }
                keyword = previous_song.getText().toString();
                hint_look.setText(keyword);
                progressDialog.showDialog(this, getString(R.string.loading));
                new Thread(this).start();
                break;
            case R.id.next_look:
                mPage = 1;
                if (videoList != null) {
                    videoList.clear();
                }
                keyword = next_look.getText().toString();
                hint_look.setText(keyword);
                progressDialog.showDialog(this, getString(R.string.loading));
                new Thread(this).start();
                break;
            // Before the popup opens, the option matching the current keyword is relabelled "all"
            // so choosing it again removes the filter. For example, if keyword equals the
            // previous_song string, previous_song shows "all" and next_look keeps its own label.
            case R.id.selected:
                if (keyword != null) {

                    if (keyword.equals(getString(R.string.previous_song))) {
                        previous_song.setText(getString(R.string.all));
                        next_look.setText(getString(R.string.next_look));
                    } else if (keyword.equals(getString(R.string.next_look))) {
                        next_look.setText(getString(R.string.all));
                        previous_song.setText(getString(R.string.previous_song));
                    } else {
                        previous_song.setText(getString(R.string.previous_song));
                        next_look.setText(getString(R.string.next_look));
                    }
                } else {
                    previous_song.setText(getString(R.string.previous_song));
                    next_look.setText(getString(R.string.next_look));
                }
                // Toggles the popup; when opening it is brought to front and focused so the D-pad
                // lands on its first option.
                if (look_num.getVisibility() == View.VISIBLE) {
                    look_num.setVisibility(View.GONE);
                } else {
                    look_num.setVisibility(View.VISIBLE);
                    look_num.bringToFront();
                    previous_song.requestFocus();
                }
                break;
            case R.id.left_icon:
                // At page 1 no request is made, and only the throttled toast is shown.
                if (mPage > 1) {
                    mPage = mPage - 1;
                    videoList.clear();
                    progressDialog.showDialog(this, getString(R.string.loading));
                    new Thread(this).start();
                } else {
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        showToast(getString(R.string.first_page));
                        exitTime = System.currentTimeMillis();
                    }
                }
                break;
            case R.id.right_icon:
                // Compares against count, so with count 0 (nothing loaded yet) this always takes
                // the toast branch.
                if (mPage < count) {
                    mPage = mPage + 1;
                    videoList.clear();
                    progressDialog.showDialog(this, getString(R.string.loading));
                    new Thread(this).start();
                } else {
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        showToast(getString(R.string.last_page));
                        exitTime = System.currentTimeMillis();
                    }
                }
                break;
        }
    }

    /**
     * The activity itself is the click listener and dispatches through onClick. The list is made
     * non-focusable so focus goes to its rows, not the container.
     */
    private void setListener(View.OnClickListener listener) {
        back_layout.setOnClickListener(listener);
        next_look.setOnClickListener(listener);
        previous_song.setOnClickListener(listener);
        selected.setOnClickListener(listener);
        right_icon.setOnClickListener(listener);
        left_icon.setOnClickListener(listener);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
    }

    /**
     * Runs on the worker thread and reports only through handler. what is 3 for a non-empty page,
     * -1 for an empty one, -2 for unparsable JSON and -3 for network or other failures. Any other
     * server code is passed through with the server's msg text.
     */
    private void getVideoList() {
        try {
            // A TreeMap sends the parameters in sorted key order.
            Map<String, String> map = new TreeMap<String, String>();
            map.put("companyid", "8");
            map.put("courseid", "" + courseId);
            map.put("page", "" + mPage);
            map.put("nums", "" + nums);
            // uid is added only for a logged-in user, meaning a positive id.
            if (Helper.getUserId() > 0) {
                map.put("uid", "" + Helper.getUserId());
            }
            // The "all" label is treated as no filter, the same rule as in startPlayActivity.
            if (keyword != null && !keyword.equals(getString(R.string.all))) {
                map.put("keyword", keyword);
            }
            String response = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Video/videoList", map);
            Message msg = new Message();
            JSONObject object = new JSONObject(response);
            // The server code becomes the message code; codes other than 200 reach the handler's
            // default branch, which shows msg.
            msg.what = object.getInt("code");
            if (msg.what == 200) {
                List<Video> result = Video.getListCourse(response, videoList, 0);
                // An empty result does not replace videoList. Since callers clear it before
                // loading, the list stays empty and the user sees the "coming soon" toast.
                if (result.size() > 0) {
                    videoList = result;
                    msg.what = 3;
                } else {
                    msg.what = -1;
                }
            }
            // msg is read for every response, but the handler only displays it in the default
            // branch.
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
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        // Reached after every branch, so the dialog is closed from the worker thread even on
        // failure.
        progressDialog.destroy();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 1, 2, 4 and -5 are deliberately ignored.
                case 1:
                    break;
                case 2:
                    break;
                case 4:
                    break;
                case -5:
                    break;
                case 3:
                    updateDataPage();
                    updateAdapter();
                    break;
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -1:
                    showToast("课程正在加速制作中，敬请期待！");
                    break;
                default:
                    // Skips the toast when msg is absent or the literal text "null", which
                    // JSONObject.getString returns for a JSON null.
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Builds a new layout manager and adapter on every load instead of notifying the old one. The
     * scroll-to-top and focus request are delayed by POST_DELAYED_TIME because rows do not exist
     * as children right after setAdapter.
     */
    private void updateAdapter() {
        try {
            LinearLayoutManagerTV layoutManager = new LinearLayoutManagerTV(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            courseLookAdapter = new CourseLookAdapter(this, videoList);
            courseLookAdapter.setOnClickListener(listener);
            generalAdapter = new GeneralAdapter(courseLookAdapter);
            courseLookAdapter.setMyFocusChangeListener(myFocusChangeListener);
            mRecyclerView.setAdapter(generalAdapter);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                    // Only the first visible child is focused; if it is not laid out yet, focus is
                    // left unchanged.
                    if (videoList.size() > 0) {
                        View view = mRecyclerView.getChildAt(0);
                        if (view != null) {
                            view.requestFocus();
                        }
                    }
                }
            }, ConfigInfo.POST_DELAYED_TIME);
        } catch (Exception e) {
            e.printStackTrace();
            updateAdapter();//出错时重新设置列表
        }
    }

    /**
     * Keeps the focused row in view. When moving up, it scrolls to one row above the focus so the
     * previous item stays visible; when moving down, it scrolls to the row itself. For example,
     * focus on position 5 going up scrolls to 4, while positions 0 and 1 scroll to the top.
     */
    private MyFocusChangeListener myFocusChangeListener = new MyFocusChangeListener() {
        @Override
        public void onFocusChange(View view, int position, boolean isSelect) {
            if (!down) {
                if (position < 2) {
                    mRecyclerView.scrollToPosition(0);
                } else if (position > 1) {
                    mRecyclerView.scrollToPosition(position - 1);
                }

            } else {
                mRecyclerView.scrollToPosition(position);
            }
        }
    };

    /**
     * The first item's lists field is taken as the total item count and divided into pages of 10,
     * rounding up. For example, lists 23 gives 23/10 = 2 plus 1, so 3 pages; lists 20 gives
     * exactly 2.
     */
    private void updateDataPage() {
        if (videoList != null && videoList.size() > 0) {
            count = videoList.get(0).lists;
            if (count % 10 != 0) {
                count = ((count) / 10) + 1;
            } else {
                count = (count) / 10;
            }
            // mPage == 1 is tested first, so on a one-page list the count == 1 check below is what
            // hides the right arrow.
            if (mPage == 1) {
                left_icon.setVisibility(View.GONE);
                right_icon.setVisibility(View.VISIBLE);
            } else if (mPage == count) {
                left_icon.setVisibility(View.VISIBLE);
                right_icon.setVisibility(View.GONE);
            } else {
                left_icon.setVisibility(View.VISIBLE);
                right_icon.setVisibility(View.VISIBLE);
            }
            if (count == 1) {
                right_icon.setVisibility(View.GONE);
            }
            total_page.setText("共" + mPage + "/" + count + "页");
        } else {
            // Runs when the list is empty or null; it hides the whole paging bar.
            page_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The player gets a request for the whole course (page 0, nums 9999) plus an absolute start
     * index, so it can load the full list itself. For example, page 3, row 4 gives (3-1)*10+4 =
     * 24. The keyword and uid rules match getVideoList, except that a guest sends uid "0".
     */
    private void startPlayActivity(int position) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("companyid", String.valueOf(ConfigInfo.COMPANY_ID));
        jsonObject.addProperty("courseid", courseId);
        jsonObject.addProperty("page", "0");
        jsonObject.addProperty("nums", "9999");
        if (keyword != null && !keyword.equals(getString(R.string.all))) {
            jsonObject.addProperty("keyword", keyword);
        }
        if (Helper.getUserId() > 0) {
            jsonObject.addProperty("uid", String.valueOf(Helper.getUserId()));
        } else {
            jsonObject.addProperty("uid", "0");
        }
        intent = new Intent(this, DisplayVideoActivity.class);
        intent.putExtra("EXTRA_SCREEN_MODE", 2);
        intent.putExtra("EXTRA_PLAY_VIDEO_POSITION", (mPage - 1) * 10 + position);
        intent.putExtra("EXTRA_PLAY_REQUEST_JSON", jsonObject.toString());
        intent.putExtra("EXTRA_PLAY_VIDEO_QUALITY", 0);
        startActivity(intent);
    }

    //进入会员支付界面
    private void startVIPOrderActivity() {
        intent = new Intent(this, VIPOrderTwoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", video);
        intent.putExtras(bundle);
        intent.putExtra("moduleId", moduleId);
        PhoneUtils.startActivity(this, intent, 1);
    }

    @Override
    public void finish() {
        // Result 3 tells the caller that a payment happened during this visit; otherwise the
        // default result is left untouched.
        if (isPay) {
            setResult(3);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages and the delayed focus runnable so nothing touches views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        DataCleanManager.clearAllCache(this);
        if (videoList != null) {
            videoList.clear();
        }
        videoList = null;
        super.onDestroy();
    }

    /**
     * Returns false except where noted, so the default key handling still runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                down = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                down = false;
                // Rows carry their position as an Integer tag. Pressing up on row 0 moves focus to
                // the popup's first option if it is open, or else to the selected button, and
                // consumes the key.
                if (getCurrentFocus() instanceof RelativeLayout && getCurrentFocus().getTag() instanceof Integer) {
                    int index = (int) getCurrentFocus().getTag();
                    if (index == 0) {
                        (look_num.getVisibility() == View.VISIBLE ? previous_song : selected).requestFocus();
                        return true;
                    }
                }
                break;
            // Inside the popup, left moves from next_look to previous_song and stops at
            // previous_song. With focus anywhere else, or none at all, it turns to the previous
            // page.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (getCurrentFocus() != null) {
                    if (getCurrentFocus() == previous_song) {
                        return true;
                    } else if (getCurrentFocus() == next_look) {
                        previous_song.requestFocusFromTouch();
                        return true;
                    }
                }
                left_icon.performClick();
                break;
            // Mirror of the left key: next_look is the rightmost popup option, and otherwise the
            // key advances a page.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (getCurrentFocus() != null) {
                    if (getCurrentFocus() == next_look) {
                        return true;
                    } else if (getCurrentFocus() == previous_song) {
                        next_look.requestFocusFromTouch();
                        return true;
                    }
                }
                right_icon.performClick();
                break;
            }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 means a purchase was made: remember it for finish and reload the current page.
        if (resultCode == 3) {
            isPay = true;
            videoList.clear();
            progressDialog.showDialog(this, getString(R.string.loading));
            new Thread(this).start();
        } else {
            try {
                // Result 6 clears the list, refreshes the old adapter so stale rows disappear, and
                // reloads. Exceptions here are only logged.
                if (resultCode == 6) {
                    if (videoList != null) {
                        videoList.clear();
                        if (courseLookAdapter != null) {
                            generalAdapter.notifyDataSetChanged();
                        }
                        progressDialog.showDialog(this, getString(R.string.loading));
                        new Thread(this).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reacts only the first time a positive user id is seen. If the list already has rows
            // it reloads them for that user; if the list is still empty, only the flag is set.
            // This reload shows no progress dialog, but getVideoList still calls destroy at its
            // end.
            if (Helper.getUserId() > 0 && !isLogin) {
                isLogin = true;
                if (videoList != null && videoList.size() > 0) {
                    videoList.clear();
                    if (courseLookAdapter != null) {
                        generalAdapter.notifyDataSetChanged();
                    }
                    new Thread(this).start();//加载数据
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thread body for every reload; all state it needs is read from the fields.
     */
    @Override
    public void run() {
        getVideoList();
    }

    /**
     * position is the row index within the current page. A row with is_free 1 and is_pay 0 is not
     * played: guests go to LoginActivity with request code 6, and logged-in users get a toast and
     * the VIP order screen. Every other row opens the player.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void OnClick(View v, int position) {
            switch (v.getId()) {
                case R.id.item_layout:
                    if (videoList != null && videoList.size() > position) {
                        video = videoList.get(position);
                        if (video.is_free == 1 && video.is_pay == 0) {
                            if (Helper.getUserId() <= 0) {
                                intent = new Intent(CourseLookActivity.this, LoginActivity.class);
                                PhoneUtils.startActivity(CourseLookActivity.this, intent, 6);
                            } else {
                                showToast(getString(R.string.not_purchased_video));
                                startVIPOrderActivity();
                            }
                        } else {
                            startPlayActivity(position);
                        }
                    }
                    break;
            }

        }
    };
}
