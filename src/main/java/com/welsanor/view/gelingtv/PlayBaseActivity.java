/*
 * Plays either a single video or one entry of a course list on a TV-style screen, driven mostly by
 * remote-control keys. getDetail reads the launch extras. In list mode the full list is fetched on
 * a worker thread and announced through handler message 10, after which a playable entry is
 * chosen. getVideoUrl asks the server for per-quality URLs, writes them onto the current Video or
 * TagInfo and posts message 2; that message logs a view on a worker thread and then builds the
 * three-quality player source in initVideo. Two main-thread Handlers carry every network result
 * back, and handler message 5 runs a 200 ms tick that hides overlays after 5 seconds without
 * input, while downMenu and downDefinition decide which overlay owns the arrow keys.
 */
package com.welsanor.view.gelingtv;

import adapter.PlayLookAdapter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c_interface.MyFocusChangeListener;
import c_interface.OnClickListener;

import carsh.CrashApplication;

import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.squareup.leakcanary.RefWatcher;
import com.velrevex.tv.greendao.bean.Video;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.SwitchVideoModel;
import model.TagInfo;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

import utils.DataCleanManager;
import utils.Helper;
import utils.MyUtils;
import utils.PermissionUtil;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

import widget.SampleVideo;

/**
 * 播放基础页面
 */
public class PlayBaseActivity extends AppCompatActivity implements View.OnClickListener, Runnable {
    /**
     * switchSize and definition_layout are taken from inside the player view in findById, not from
     * the activity layout, so they stay null until findById has run.
     */
    public TextView
            course_look,
            switchSize;
    public RelativeLayout
            course_look_layout;
    public RadioGroup definition_layout;

    /**
     * Launch extras read in getDetail; courseId is also sent with the list request in
     * getVideoList.
     */
    protected String
            keyword,
            courseId;
    /**
     * Episode row found for mPosition when the list overlay opens by key; it is null when that row
     * has not been laid out yet.
     */
    protected View re_View;

    /**
     * Code that needs URLs reads video when it is non-null and otherwise falls back to tagInfo.
     */
    protected Video video;
    protected TagInfo tagInfo;
    protected SampleVideo videoPlayer;

    /**
     * is_play makes finish return result 4 instead of 2; is_finish stops onPause from pausing a
     * screen that is already closing; isList switches between course-list and single-tag playback.
     */
    protected boolean
            is_play,
            is_finish,
            isList;
    /**
     * num is the page size and mPage the page the caller showed; getDetail turns the page-relative
     * mPosition into an index into the full list.
     */
    protected int
            num,
            mPage,
            moduleId,
            mPosition;

    protected Intent intent;
    protected FrameLayout look_frameLayout;

    protected PlayLookAdapter lookAdapter;
    protected LinearLayoutManagerTV layoutManager;
    protected RecyclerViewTV scaleRecyclerView;

    protected List<Video> videoList;
    protected List<SwitchVideoModel> videoModels;

    /**
     * Milliseconds since the last user action, advanced by 200 on each tick of handler message 5;
     * keys, focus changes and menu actions reset it, and at 5000 the overlays are hidden.
     */
    public long showTime = 0;
    public long showTime1 = 0;
    /**
     * exitTime holds the first back press for the double-press exit; updateTime marks when
     * getDetail ran and gates episode switching for 6000 ms; seeBar_position sums the pending seek
     * offset while left or right is held.
     */
    protected long
            exitTime,
            updateTime,
            seeBar_position = 0;

    /**
     * downMenu is set while the episode list or menu row is open, downDefinition while the quality
     * picker is; while either is set, left and right do not seek.
     */
    public boolean
            downMenu = false,
            downDefinition = false;

    /**
     * Id sent by addVideoRecord; it is assigned in handler message 2 just before the worker thread
     * starts.
     */
    private String videoId;

    private boolean mFinish = false;
    /**
     * Playback position captured in playVideo and compared 10 seconds later to detect a stalled
     * player.
     */
    private long video_position = 0;
    private AbstractMediaPlayer mediaPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storage permission is only requested at runtime on M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.verifyStoragePermissions(this);
        }
        DataCleanManager.clearAllCache(this);
        // Starts from a clean player state: the display type is set globally and any players left
        // from an earlier screen are released; an IllegalStateException thrown there is only
        // logged.
        GSYVideoType.setShowType(4);
        try {
            GSYVideoManager.clearAllDefaultCache(this);
            GSYVideoPlayer.releaseAllVideos();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * getDetail and the key handlers dereference these views, so this has to run before initData.
     */
    protected void findById() {
        videoPlayer = findViewById(R.id.video_player);
        course_look = findViewById(R.id.course_look);
        course_look_layout = findViewById(R.id.course_look_layout);
        scaleRecyclerView = findViewById(R.id.course_lookList);
        look_frameLayout = findViewById(R.id.look_frameLayout);

        videoPlayer.setIsShowBottomViewProgressBar(false);
        videoPlayer.setIsmShowBottom(false);
        videoPlayer.mProgressBar.setProgress(0);
        definition_layout = videoPlayer.definition_layout;
        switchSize = videoPlayer.mSwitchSize;
        videoPlayer.setIsList(isList);
        videoPlayer.setIsFocus(true);
    }

    protected void setListener(View.OnClickListener listener) {
        course_look.setOnClickListener(listener);
    }

    /**
     * Chooses what to play first. Single-tag mode resolves tagInfo's URL with position 0, or jumps
     * straight to message 2 when there is no tagInfo. In list mode a passed video is resolved
     * directly.
     */
    protected void initData() {
        getDetail();

        if (!isList) {
            if (tagInfo != null) {
                getVideoUrl(tagInfo.fileurl, 0);
            } else {
                handler.sendEmptyMessage(2);
            }
        } else {
            if (video != null) {
                getVideoUrl(video.fileurl, mPosition);   // 根据规则获取视频地址
            } else {
                // Without a passed video, getDetail has just replaced videoList with an empty
                // list, so this bounds check fails and nothing happens here; the entry is picked
                // later by message 10 and 1001.
                if (videoList != null && mPosition >= 0 && mPosition < videoList.size()) {
                    video = videoList.get(mPosition);
                    getVideoUrl(video.fileurl, mPosition);  // 根据规则获取视频地址
                } else if (videoList == null) {   // 列表下载中时，由消息10取视频
                    showToast(getString(R.string.video_exception));
                    finish();
                }
            }
        }
    }

    // 获取传递的数据
    protected void getDetail() {
        // Missing extras fall back to 0, -1, false or null. Both is_finish and seeBar_position are
        // reset because this also runs when the screen reloads.
        is_finish = false;
        num = getIntent().getIntExtra("num", 0);
        mPage = getIntent().getIntExtra("mPage", 0);
        keyword = getIntent().getStringExtra("keyword");
        courseId = getIntent().getStringExtra("courseId");
        isList = getIntent().getBooleanExtra("isList", false);
        moduleId = getIntent().getIntExtra("moduleId", -1);
        video = (Video) getIntent().getSerializableExtra("video");
        tagInfo = (TagInfo) getIntent().getSerializableExtra("tagInfo");
        mPosition = getIntent().getIntExtra("_position", -1);
        // Start of the 6000 ms window in which clicks on other episodes are refused.
        updateTime = System.currentTimeMillis();

        videoPlayer.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);

        seeBar_position = 0;
        if (isList) {
            // Turns a page-relative index into a list index: mPage 3, num 20 and _position 5 give
            // (3-1)*20+5 = 45. With mPage 0, mPosition is left as passed.
            if (mPage > 0) {
                mPosition = (mPage - 1) * num + mPosition;
            }
            // The empty list is in place before the worker thread starts, so list reads see size 0
            // until getVideoList assigns the parsed list.
            videoList = new ArrayList<>();
            getVideoList();
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Called from message 10 of either handler, after videoList holds the fetched list; the
        // adapter gets that list and the current mPosition.
        layoutManager = new LinearLayoutManagerTV(this);
        layoutManager.setOrientation(LinearLayoutManagerTV.VERTICAL);
        scaleRecyclerView.setLayoutManager(layoutManager);
        scaleRecyclerView.setFocusable(false);
        // 选中项居中
        scaleRecyclerView.setSelectedItemAtCentered(true);
        lookAdapter = new PlayLookAdapter(this, videoList, mPosition);
        // Row clicks go to listener; focus changes reset the idle timer through
        // myFocusChangeListener.
        lookAdapter.setOnClickListener(listener);
        lookAdapter.setMyFocusChangeListener(myFocusChangeListener);
        scaleRecyclerView.setAdapter(lookAdapter);
    }

    /**
     * 获取视频地址
     */
    protected void getVideoUrl(String pathName, final int position) {
        // The request map is a TreeMap, so its keys reach MyUtils.putParams in sorted order
        // together with the current time string.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://203.0.113.1/Api/Vedio/getVideoUrl");
        Map<String, String> map = new TreeMap<>();
        map.put("uid", Helper.getUserId() + "");
        // Reduces the path to a bare name. "dir/lesson.v2.mp4" keeps "lesson.v2.mp4" after the
        // last slash, and the regex drops only the final dot and what follows, giving "lesson.v2".
        // A path without a slash is used whole, because lastIndexOf returns -1 and the substring
        // starts at 0.
        String fileName = pathName.substring(pathName.lastIndexOf("/") + 1).replaceAll("\\.[^.]*$", "");
        map.put("filename", fileName);

        String timeString = System.currentTimeMillis() + "";
        MyUtils.putParams(map, postFormBuilder, timeString);

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Results go through handler so toasts and player work run on the main thread; -4
                // shows the network toast.
                e.printStackTrace();
                Message msg = new Message();
                msg.what = -4;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("Gale log", "getVideoUrl response=" + response);
                Message msg = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 9 carries URLs. The four qualities are copied onto whichever of
                    // video or tagInfo is in use, and message 2 carries the position on to start
                    // playback.
                    if (code == 9) {
                        if (!jsonObject.isNull("mobileUrl")) {
                            JSONObject mobileUrlJson = jsonObject.getJSONObject("mobileUrl");
                            if (video != null) {
                                video.fileurl = mobileUrlJson.getString("index");
                                video.fileurl500 = mobileUrlJson.getString("500");
                                video.fileurl1000 = mobileUrlJson.getString("1000");
                                video.fileurl2000 = mobileUrlJson.getString("2000");
                            } else {
                                tagInfo.fileurl = mobileUrlJson.getString("index");
                                tagInfo.fileurl500 = mobileUrlJson.getString("500");
                                tagInfo.fileurl1000 = mobileUrlJson.getString("1000");
                                tagInfo.fileurl2000 = mobileUrlJson.getString("2000");
                            }
                            msg.what = 2;
                            msg.obj = position;
                        } else {
                            // The handler's -5 branch closes the screen only when this text equals
                            // the no_video string; any other text is dropped.
                            msg.what = -5;
                            msg.obj = jsonObject.getString("message");
                        }

                    } else {
                        // what stays 0 here, so the handler's default branch toasts the server
                        // message.
                        msg.obj = jsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body or a missing key becomes -2, the data error toast.
                    msg.what = -2;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Toast提示
     */
    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否是免费视频
     */
    protected boolean isFree(Video selectedVideo) {
        // Returns true when playback may go on. Only entries with is_free equal to 1 are checked.
        // A user id of 0 or less pauses and opens login with request code 6. is_pay 0 opens the
        // order screen with request code 1, passing the entry and moduleId. A null entry returns
        // true.
        if (selectedVideo != null) {
            if (selectedVideo.is_free == 1) {
                if (Helper.getUserId() <= 0) {
                    videoPlayer.videoPause();
                    initGoneView();
                    intent = new Intent(this, LoginActivity.class);
                    PhoneUtils.startActivity(this, intent, 6);
                    return false;
                }
                if (selectedVideo.is_pay == 0) {
                    initGoneView();
                    showToast(getString(R.string.not_purchased_video));
                    intent = new Intent(this, VIPOrderTwoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("course", selectedVideo);
                    intent.putExtras(bundle);
                    intent.putExtra("moduleId", moduleId);
                    PhoneUtils.startActivity(this, intent, 1);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 停止当前播放并填充跳转参数
     */
    protected void reStartActivity(Video selectedVideo, Intent targetIntent) {
        // Stops and releases the current player before a switch; the Intent is only filled when
        // one is given, so callers passing null get the stop and release alone.
        videoPlayer.onVideoPause();
        videoPlayer.onCompletion();
        try {
            GSYVideoManager.clearAllDefaultCache(this);
            GSYVideoPlayer.releaseAllVideos();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (targetIntent != null) {
            // Extras use the same keys that getDetail reads, with the current list index as
            // _position.
            Bundle bundle = new Bundle();
            bundle.putSerializable("video", selectedVideo);
            targetIntent.putExtras(bundle);
            targetIntent.putExtra("isList", isList);
            targetIntent.putExtra("_position", mPosition);
            targetIntent.putExtra("moduleId", moduleId);
            targetIntent.putExtra("courseId", courseId);
            targetIntent.putExtra("mPage", mPage);
            targetIntent.putExtra("num", num);
        }
    }

    /**
     * 视频播放完自动播放下一集
     */
    public void videoCompletion() {
        // Advances only in list mode and only while mPosition is below the last index. Example:
        // with 10 entries, mPosition 8 moves to 9 and access is checked with isFree; at 9 the
        // guard fails and nothing happens.
        if (isList) {
            if (videoList != null && mPosition < videoList.size() - 1) {
                mPosition++;
                Video video = videoList.get(mPosition);
                if (video != null) {
                    showToast(getString(R.string.next_section));
                    if (isFree(video)) {
                        reStartActivity(video, null);
                    }
                } else {
                    // A null slot in the list shows the last-section toast; mPosition has already
                    // moved past it.
                    showToast(getString(R.string.last_section));
                }

            }
        }
    }

    /**
     * 视频播放初始化
     */
    protected void initVideo() {
        // Builds the switchable sources in the fixed order high, standard, fluent from
        // fileurl2000, 1000 and 500. They come from video when present and otherwise from tagInfo,
        // so one of the two has to be non-null before this runs.
        videoModels = new ArrayList<>();
        SwitchVideoModel highDefinition =
                new SwitchVideoModel(getString(R.string.high_definition), video != null ? video.fileurl2000 : tagInfo.fileurl2000);
        SwitchVideoModel standardDefinition =
                new SwitchVideoModel(getString(R.string.standard_definition), video != null ? video.fileurl1000 : tagInfo.fileurl1000);
        SwitchVideoModel fluent =
                new SwitchVideoModel(getString(R.string.fluent), video != null ? video.fileurl500 : tagInfo.fileurl500);
        Log.i("Gale log", "switchVideoModel.getUrl=" + standardDefinition.getUrl());

        videoModels.add(highDefinition);
        videoModels.add(standardDefinition);
        videoModels.add(fluent);

        videoPlayer.mProgressBar.setProgress(0);
        videoPlayer.setIsShowBottomViewProgressBar(false);
        // setUp gets the whole list so the player can switch quality; startPlayLogic then begins
        // playback.
        videoPlayer.setUp(videoModels, false, "");
        videoPlayer.startPlayLogic();
    }

    /**
     * 设置底部显示侧
     */
    protected boolean setBottomVisibility() {
        // Returns true only when this call made a hidden bottom bar visible; an already visible
        // bar or a null player gives false. The seek keys use this to consume the event only on
        // the press that reveals the bar.
        if (videoPlayer != null) {
            if (videoPlayer.mBottomContainer.getVisibility() != View.VISIBLE) {
                videoPlayer.mBottomContainer.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * 退出Activity
     */
    private boolean backFinish() {
        // Double-press exit: the first press stores its time and shows a hint, and a second press
        // under 3000 ms later sets is_finish and closes. Example: presses at t and t+1200 differ
        // by 1200, so the second closes; a gap of exactly 3000 matches neither branch. The result
        // is always true, so back is always consumed.
        if ((System.currentTimeMillis() - exitTime) > 3000) {
            Toast.makeText(this, getString(R.string.exit_play), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else if ((System.currentTimeMillis() - exitTime) < 3000) {
            is_finish = true;
            finish();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-down and repeat events do the work; key-up is used only to commit a seek. Returning
        // true consumes the event; leaving the switch returns false so the framework still handles
        // the key.
        int keyCode = event.getKeyCode();
        if (event.getAction() != KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back closes an open overlay first and reaches the exit logic only when none
                    // is open.
                    if (downMenu) {
                        initGoneView();
                        return true;
                    } else if (look_frameLayout.getVisibility() == View.VISIBLE || definition_layout.getVisibility() == View.VISIBLE) {
                        downDefinition = false;
                        downMenu = false;
                        initGoneView();
                        return true;
                    } else {
                        mFinish = backFinish();
                        if (mFinish) {
                            return mFinish;
                        }
                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_UP:
                    // With the menu row showing, up from switchSize moves focus to course_look.
                    // With the row hidden and no overlay open, up opens the quality picker through
                    // a click on switchSize.
                    if (course_look_layout.getVisibility() == View.VISIBLE) {
                        if (getCurrentFocus().getId() == R.id.switchSize) {
                            setVisible(true);
                            if (course_look != null) {
                                course_look.requestFocus();
                            }
                            return true;
                        }
                    } else {
                        if (!downDefinition && !downMenu) {
                            showTime = 0;
                            downDefinition = true;
                            if (switchSize != null) {
                                switchSize.performClick();
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down mirrors up: from course_look it opens the quality picker. With no
                    // overlay open in list mode, it shows the episode list at the current entry
                    // and sets downMenu so later arrows move within the list.
                    if (course_look_layout.getVisibility() == View.VISIBLE) {
                        if (getCurrentFocus().getId() == R.id.course_look) {
                            setVisible(true);
                            if (switchSize != null) {
                                switchSize.performClick();
                            }
                            return true;
                        }
                    } else {
                        if (isList && !downMenu && !downDefinition) {
                            showTime = 0;
                            look_frameLayout.setVisibility(View.VISIBLE);
                            scaleRecyclerView.scrollToPosition(mPosition);
                            re_View = layoutManager != null ? layoutManager.findViewByPosition(mPosition) : null;
                            if (re_View != null) {
                                re_View.requestFocus();
                            }
                            downMenu = true;
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Each press or repeat pauses playback and folds one more step into
                    // seeBar_position. Removing the pending runnable restarts the 250 ms wait, so
                    // a held key seeks once after release with the summed offset.
                    if (!downMenu && !downDefinition) {
                        showTime = 0;
                        handler.removeCallbacks(runnable);
                        if (videoPlayer != null) {
                            videoPlayer.videoPause();
                            seeBar_position = videoPlayer.goBack(seeBar_position);
                        }
                        if (setBottomVisibility()) {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!downMenu && !downDefinition) {
                        showTime = 0;
                        handler.removeCallbacks(runnable);
                        if (videoPlayer != null) {
                            videoPlayer.videoPause();
                            seeBar_position = videoPlayer.fastForward(seeBar_position);
                        }
                        if (setBottomVisibility()) {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    showTime = 0;
                    // Enter clicks the focused control when it is an episode row, a quality option
                    // or a menu button; otherwise it toggles pause and resume.
                    if (getCurrentFocus() != null) {
                        int id = getCurrentFocus().getId();
                        if (id == R.id.play_item_name || id == R.id.high_definition ||
                                id == R.id.standard_definition || id == R.id.fluent ||
                                id == R.id.course_look || id == R.id.switchSize) {
                            getCurrentFocus().performClick();
                            return true;
                        }
                    }
                    updateVideo(GSYVideoManager.instance().getMediaPlayer(), videoPlayer);
                    break;
                case KeyEvent.KEYCODE_MENU:
                    toggleMenu();
                    return true;
                default:
                    // Any other key reveals the bottom bar without consuming the key.
                    setBottomVisibility();
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Key-up schedules the summed seek 250 ms later.
                    handler.postDelayed(runnable, 250);
                    return true;
            }
        }

        return false;
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                videoPlayer.fastForwardSeeBar(seeBar_position);
                seeBar_position = 0;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 菜单键
     */
    protected void toggleMenu() {
        // A second call clears downMenu and hides everything. On the first call in list mode, the
        // menu row is shown, focus goes to course_look, and up/down focus links join it to
        // switchSize. Outside list mode only the flag and the timer change.
        if (!downMenu) {
            downMenu = true;
            showTime = 0;
            if (isList) {
                if (course_look_layout.getVisibility() == View.VISIBLE) {
                    initGoneView();
                } else {
                    initGoneView();
                    course_look_layout.setVisibility(View.VISIBLE);
                    course_look.requestFocus();
                    course_look.setNextFocusDownId(R.id.switchSize);
                    switchSize.setNextFocusUpId(R.id.course_look);
                    course_look.setFocusable(true);
                    switchSize.setFocusable(true);
                }
            }
        } else {
            downMenu = false;
            initGoneView();
        }
    }

    /**
     * 设置视图不可见
     */
    private void initGoneView() {
        // Common reset used by back, menu, timeout and access checks: clears both overlay flags
        // and the idle timer, and hides the list, menu row, quality picker and bottom bar.
        showTime = 0;
        downMenu = false;
        downDefinition = false;
        look_frameLayout.setVisibility(View.GONE);
        course_look_layout.setVisibility(View.GONE);
        definition_layout.setVisibility(View.GONE);
        videoPlayer.mBottomContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * 暂停或继续播放视频
     */
    protected void updateVideo(AbstractMediaPlayer mediaPlayer, StandardGSYVideoPlayer videoPlayer) {
        // A paused player resumes; a playing one copies its position into the view's
        // mCurrentPosition before pausing. Without a media player nothing happens, and an
        // IllegalStateException from a player in the wrong state is only logged.
        if (mediaPlayer != null) {
            try {
                if (!mediaPlayer.isPlaying()) {
                    videoPlayer.onVideoResume();
                } else {
                    videoPlayer.mCurrentPosition = mediaPlayer.getCurrentPosition();
                    videoPlayer.onVideoPause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes from the screens opened by isFree or later ones: 2 closes this screen, 3
        // sets is_play and refetches the list, which leads back to message 10, and 4 sets is_play
        // and closes so that finish passes 4 on.
        if (resultCode == 2) {
            finish();
        } else if (resultCode == 3) {
            is_play = true;
            videoList.clear();
            getVideoList();
        } else if (resultCode == 4) {
            is_play = true;
            finish();
        } else {
            // Any other result resumes playback; if the player throws, the source is rebuilt with
            // initVideo.
            try {
                AbstractMediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                } else {
                    videoPlayer.onVideoResume();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                initVideo();
            }
        }
    }

    @Override
    public void finish() {
        // Releases everything before the framework finish. The lists are emptied and videoList
        // nulled. The result is 4 after is_play and 2 otherwise. The player callback is detached
        // and the players are released.
        is_finish = true;
        if (videoModels != null) videoModels.clear();
        if (videoList != null) videoList.clear();
        videoList = null;
        if (is_play) {
            setResult(4);
        } else {
            setResult(2);
        }
        if (videoPlayer != null) {
            videoPlayer.setStandardVideoAllCallBack(null);
        }
        try {
            GSYVideoPlayer.releaseAllVideos();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        DataCleanManager.clearAllCache(this);

        // Clearing both handlers stops the 200 ms tick and any delayed playback runnables from
        // firing after the screen has closed.
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);

        super.finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back_layout) {
            finish();

        } else if (viewId == R.id.course_look) {
            // course_look toggles the episode list, scrolling to mPosition and focusing that row
            // when it opens; the menu row and quality picker are hidden in both cases.
            scaleRecyclerView.scrollToPosition(mPosition);
            if (look_frameLayout.getVisibility() == View.GONE) {
                look_frameLayout.setVisibility(View.VISIBLE);
                View itemView = layoutManager != null ? layoutManager.findViewByPosition(mPosition) : null;
                if (itemView != null) {
                    itemView.requestFocus();
                }
            } else {
                look_frameLayout.setVisibility(View.GONE);
            }
            course_look_layout.setVisibility(View.GONE);
            definition_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, "BaseActivity");
        playVideo();
    }

    // 如果视频没有播放，10秒后就重新播放一次。
    private void playVideo() {
        // With an existing media player, it restarts playback and arms a 10 s watchdog. If after
        // 10000 ms the player is not playing and its position still equals the one captured now,
        // the player is released and the source rebuilt. Without a player, or if start throws,
        // initVideo builds a fresh one.
        mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                video_position = mediaPlayer.getCurrentPosition();
                videoPlayer.setStateAndUi(GSYVideoPlayer.CURRENT_STATE_PLAYING);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mediaPlayer.isPlaying()) {
                            if (mediaPlayer.getCurrentPosition() == video_position) {
                                GSYVideoManager.instance().releaseMediaPlayer();
                                initVideo();
                            }
                        }
                    }
                }, 10000);
            } else {
                initVideo();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            GSYVideoManager.instance().releaseMediaPlayer();
            initVideo();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        // Clears the completion listener and any pending handler work before releasing; after
        // super.onDestroy the activity goes to the RefWatcher from CrashApplication, so LeakCanary
        // can report it if it is still reachable.
        if (videoPlayer != null) {
            videoPlayer.setCompletion(null);
        }
        handler.removeCallbacksAndMessages(null);
        try {
            GSYVideoPlayer.releaseAllVideos();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onDestroy();
        RefWatcher refWatcher = CrashApplication.getRefWatcher(this);
        refWatcher.watch(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
        // Pauses when leaving the screen, but not while finishing, because finish has already
        // released the players.
        if (!is_finish) {
            videoPlayer.videoPause();
        }
    }

    /**
     * 触摸时显示菜单和底部控制栏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch with no overlay open and a hidden bottom bar opens the menu and the bar and
        // consumes the down event. In every other case ACTION_DOWN falls through into default and
        // the touch is dispatched normally.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!downMenu && !downDefinition) {
                    if (videoPlayer.mBottomContainer.getVisibility() != View.VISIBLE) {
                        toggleMenu();
                        videoPlayer.mBottomContainer.setVisibility(View.VISIBLE);
                        return true;
                    }
                }
            default:
                return super.dispatchTouchEvent(ev);
        }
    }


    /**
     * 点击监听
     */
    public OnClickListener listener = new OnClickListener() {
        @Override
        public void OnClick(View v, int position) {
            switch (v.getId()) {
                // 剧集
                case R.id.play_item_name:
                    if (videoList != null && videoList.size() > position) {
                        if (mPosition == position) {
                            showToast(getString(R.string.playing));
                        } else {
                            if (System.currentTimeMillis() - updateTime > 6000) {
                                Video video = videoList.get(position);
                                if (isFree(video)) {
                                    mPosition = position;
                                    reStartActivity(video, null);
                                }
                            } else {
                                showToast(getString(R.string.is_playing));
                            }
                        }
                    }
                    break;
            }

        }
    };

    public MyFocusChangeListener myFocusChangeListener = new MyFocusChangeListener() {
        @Override
        public void onFocusChange(View view, int position, boolean isFocus) {
            // Moving focus through the episode list counts as activity and keeps the overlays
            // open.
            showTime = 0;
        }
    };

    // 使用Handler给出提示
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Main-thread sink for getVideoUrl and getVideoList results and for the tick. Negative
            // codes show error toasts, and -5 and 9 also close the screen.
            super.handleMessage(msg);
            switch (msg.what) {
                case -5:
                    if (msg.obj != null && getString(R.string.no_video).equals(msg.obj.toString())) {
                        showToast(msg.obj + "");
                        finish();
                    }
                    break;
                case -4:
                    showToast(getString(R.string.network_anomaly));
                    break;
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -1:
                    showToast(getString(R.string.no_data));
                    break;
                case 9:
                    showToast(msg.obj + "");
                    finish();
                    break;

                case 2:
                    // A view is logged on a worker thread through run(): in list mode for a video
                    // with an id, or otherwise for a tagInfo with an id.
                    if (video != null) {
                        if (video.id != null && isList) {
                            videoId = video.id;
                            new Thread(PlayBaseActivity.this).start();
                        }
                    } else if (tagInfo != null && tagInfo.id != null) {
                        videoId = tagInfo.id;
                        new Thread(PlayBaseActivity.this).start();
                    }
                    // Playback starts 1000 ms later with the completion listener attached; the 200
                    // ms tick starts right away.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayer.setCompletion(clickListener);
                            initVideo();
                        }
                    }, 1000);

                    // 每200毫秒计时一次
                    handler.sendEmptyMessageDelayed(5, 200);
                    break;

                case 5:
                    if (videoPlayer != null) {
                        // Each tick adds 200 ms, so 25 ticks without a reset reach 5000 and hide
                        // the overlays.
                        showTime += 200;
                        if (showTime >= 5000) {
                            showTime = 0;
                            initGoneView();
                        }

                        // Once showTime1 reaches 30000, message 6 is sent when there is no player
                        // or it is still at or before 100 ms.
                        if (showTime1 >= 30000) {
                            showTime1 = 0;

                            AbstractMediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
                            if (mediaPlayer == null || mediaPlayer.getCurrentPosition() <= 100) {
                                mHandler.sendEmptyMessage(6);
                            }
                        }
                    }
                    // Reschedules itself, so the tick runs until finish or a
                    // removeCallbacksAndMessages call clears it.
                    handler.sendEmptyMessageDelayed(5, 200);
                    break;
                case 10:
                    // The list has arrived; when no video was passed in, message 1001 picks the
                    // entry at mPosition.
                    initRecyclerView();     // 初始化RecyclerView
                    if (video == null) {
                        handler.sendEmptyMessage(1001);
                    }
                    break;
                case 1001:
                    showToast(getString(R.string.loading_data));
                    // Same choice as initData, now against the fetched list. The screen closes
                    // with video_exception only when neither the list index nor a passed video can
                    // be used.
                    if (!isList) {
                        if (tagInfo != null) {
                            getVideoUrl(tagInfo.fileurl, 0);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        if (videoList != null && mPosition >= 0 && mPosition < videoList.size()) {
                            video = videoList.get(mPosition);
                            getVideoUrl(video.fileurl, mPosition);
                        } else {
                            if (video != null) {
                                getVideoUrl(video.fileurl, mPosition);
                            } else {
                                showToast(getString(R.string.video_exception));
                                finish();
                            }
                        }
                    }
                    break;
                default:
                    showToast(msg.obj + "");
                    break;
            }
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void OnClick(View v, int position) {
            // Installed as the player's completion callback. 1000 ms later it moves to the next
            // entry and then clears every pending message and callback on handler, which also ends
            // the 200 ms tick.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoCompletion();
                    handler.removeCallbacksAndMessages(null);
                }
            }, 1000);
        }
    };

    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Receives addVideoRecord results and message 6. Code 1 from a successful record is
            // ignored. The default branch toasts only when obj is present and not the text "null",
            // so a failed record (what 2, obj null) shows nothing.
            super.handleMessage(msg);
            switch (msg.what) {
                case -5:
                    if (msg.obj != null && getString(R.string.no_video).equals(msg.obj.toString())) {
                        showToast(msg.obj + "");
                        finish();
                    }
                    break;
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -1:
                    showToast(getString(R.string.no_data));
                    break;
                case 9:
                    showToast(msg.obj + "");
                    finish();
                    break;
                case 1:
                    break;
                case 6:
                    // Closes the screen with the no_data_video toast when there are no sources,
                    // when a player exists but is not playing, or when querying it throws.
                    try {
                        AbstractMediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
                        if (videoModels != null) {
                            if (mediaPlayer != null) {
                                if (!mediaPlayer.isPlaying()) {
                                    showToast(getString(R.string.no_data_video));
                                    finish();
                                }
                            }
                        } else {
                            showToast(getString(R.string.no_data_video));
                            finish();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        showToast(getString(R.string.no_data_video));
                        finish();
                    }
                    break;
                case 10:
                    // Builds the list and starts playback of the current source in one step.
                    initRecyclerView();     // 初始化RecyclerView
                    initVideo();
                    break;
                default:
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast(msg.obj + "");
                    }
                    break;
            }
        }
    };

    /**
     * 记录视频播放次数
     */
    protected void addVideoRecord() {
        // Runs on a worker thread and blocks on the POST; uid is added only for a logged-in user.
        // Server code 200 maps to message 1 and any other code to 2. Timeouts and other failures
        // become -3 and unparsable replies -2, all posted to mHandler.
        try {
            TreeMap<String, String> map = new TreeMap<>();
            map.put("videoid", videoId);
            if (Helper.getUserId() > 0) {
                map.put("uid", Helper.getUserId() + "");
            }
            String postUrl = "http://tv.example/index.php/Api2/Video/addVideoRecord";

            String response = SendHttpPostUtil.postBody(postUrl, map);
            Message msg = new Message();
            JSONObject object = new JSONObject(response);
            msg.what = object.getInt("code");
            if (msg.what == 200) {
                msg.what = 1;
            } else {
                msg.what = 2;
            }
            mHandler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -2;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void run() {
        // Thread body for the view-record threads started in handler message 2.
        addVideoRecord();
    }

    protected void getVideoList() {
        // Fetches up to 500 entries of the course in one request on a new thread, adding uid only
        // for a logged-in user.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("companyid", "8");
                    map.put("courseid", courseId + "");
                    map.put("page", 0 + "");
                    map.put("nums", 500 + "");
                    if (Helper.getUserId() > 0) {
                        map.put("uid", Helper.getUserId() + "");
                    }
                    String postUrl = "http://tv.example/index.php/Api2/Video/videoList";
                    String response = SendHttpPostUtil.postBody(postUrl, map);
                    Message msg = new Message();
                    JSONObject object = new JSONObject(response);
                    msg.what = object.getInt("code");
                    // On code 200, videoList is replaced by the parsed list and message 10
                    // follows, or -1 when the list is empty. Other server codes are forwarded as
                    // what, so the handler's switch acts on the server code directly.
                    if (msg.what == 200) {
                        videoList = Video.getListCourse(response, new ArrayList<Video>(), 0);
                        Log.i("Gale log", "获取课程列表 =" + videoList.size());
                        if (videoList.size() > 0) {
                            msg.what = 10;
                        } else {
                            msg.what = -1;
                        }
                    }
                    // obj is set for every code, so the default branch can toast the server's
                    // text.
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
                    // FileNotFoundException maps to the same network toast as a timeout.
                    Message msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

}
