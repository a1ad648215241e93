/*
 * Runs a TV home screen. Two worker threads post form requests, one for category entries and one
 * for modules, and a main-thread Handler turns their result codes into tile images or toasts.
 * D-pad focus is tracked by per-view and global focus listeners. These move and resize a
 * MainUpView highlight and start or pause an inline recommend video taken from category slot 2.
 * Playback goes through the shared GSYVideoManager player, and the Fullscreen flag decides whether
 * keys, touches and the play toggle act on the inline player or on the fullscreen copy in
 * mVideoPlayer. A 5 s Timer posts messages that hide the fullscreen bottom bar and, from time to
 * time, clear caches and players.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Explode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.open.androidtvwidget.view.MainUpView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import config.ConfigInfo;

import dialog.OutDialog;
import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import model.IndexModule;
import model.SwitchVideoModel;
import model.Typography;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

import utils.DataCleanManager;
import utils.Helper;
import utils.PhoneUtils;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

import version.UpdateManager;

import widget.SampleVideo;

/**
 * Registers itself as the global focus listener on main_lay, as the click listener for every tile,
 * and as the Runnable executed by the category-fetch threads.
 */
public class MainActivity extends BaseActivity implements ViewTreeObserver.OnGlobalFocusChangeListener, Runnable {

    /**
     * Quality list for the recommend video, built by initVideo as three entries that share one
     * URL. Null means it was never built or was dropped by message 9, and several paths test it as
     * the sign that playback has been set up.
     */
    private List<SwitchVideoModel> list = null;
    /**
     * True while the video is shown through startWindowFullscreen. onPause sets it back to true
     * after clearFullscreenLayout resets it, so onResume can go fullscreen again.
     */
    private boolean Fullscreen = false;
    /**
     * Seek offset that LEFT and RIGHT key downs add up while in fullscreen. The delayed runnable
     * applies it after key up and resets it to 0.
     */
    private long seeBar_position = 0;
    /**
     * Position sampled when playVideo restarts the shared player. The 10 s check compares against
     * it to detect a player that never moved.
     */
    private long video_position = 0;
    private AbstractMediaPlayer mediaPlayer;
    private SampleVideo videoPlayer;
    protected OutDialog outDialog;
    private List<Typography> typographyList;
    private ImageView vipImage, userInfo, search, collection, sinology_classics, story_lodge,
            children_teach, primary_school_classroom, middle_school_classroom, special_lecture, index_bg;
    /**
     * Index in typographyList of the entry that feeds the recommend video. Slots 0, 1, 3 and 4 are
     * the category tiles that open screens on click.
     */
    private int videoPosition = 2;
    private UpdateManager upManager;
    private ImageView recommend_videoImage;
    private FrameLayout recommend_video;
    private MainUpView mainUpView1;
    /**
     * Last view that got focus, passed to MainUpView as the start point of the next move. It stays
     * null until the first global focus change.
     */
    private View mOldFocus;
    /**
     * Fullscreen copy returned by startWindowFullscreen. It is null outside fullscreen, so
     * fullscreen-only paths read it only after checking Fullscreen.
     */
    private SampleVideo mVideoPlayer;
    /**
     * Shown once in initData and torn down by whichever of the two fetch threads finishes first.
     */
    private ProgressDialog progressDialog = new ProgressDialog();
    private ImageView r_location3;
    private ImageView r_location4;
    /**
     * Module entries. In both the click handler and message 2, slots 0 to 3 map to children_teach,
     * primary_school_classroom, middle_school_classroom and special_lecture.
     */
    private List<IndexModule> indexModuleList;
    private RelativeLayout main_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestFeature must run before any content view is set or the framework throws. That is
        // why the transitions are set up ahead of super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_main_layout);
        outDialog = new OutDialog();
        // Order matters here. findById fills the view fields that setListener and initData
        // dereference, and it also schedules the first highlight.
        findById();//获取控件ID
        setListener(this);//设置监听事件
        initData();//请求数据
        // This second call does nothing, because initData has already created the timer and
        // startTimer only schedules when timer is null.
        startTimer();

    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        videoPlayer.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        // A hidden cover image means the recommend frame had focus and its video was showing
        // before the pause, so playVideo resumes it.
        if (recommend_videoImage.getVisibility() == View.GONE) {
            playVideo();
        }
        // Fullscreen is true at this point only when onPause left it set. The player then goes
        // fullscreen again 500 ms after resume, with its bottom bar forced visible.
        if (Fullscreen) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.setIsmShowBottom(true);
                    mVideoPlayer = (SampleVideo) videoPlayer.startWindowFullscreen(MainActivity.this, true, true);
                    mVideoPlayer.mBottomContainer.setVisibility(View.VISIBLE);
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is paused unless the quality list exists, that is, unless the video was set up
        // since the last cache cleanup.
        if (list != null && videoPlayer != null) {
            if (Fullscreen) {
                // clearFullscreenLayout sets Fullscreen to false and restarts inline playback. The
                // flag is set back so onResume knows to return to fullscreen, and the videoPause
                // that follows stops the playback just restarted.
                clearFullscreenLayout();
                Fullscreen = true;
            }
            videoPlayer.videoPause();
        }

    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Resumes the shared player when a quality list exists; otherwise it falls back to
        // initVideo for a fresh start.
        mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        try {
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setIsList(false);
            if (list != null && mediaPlayer != null) {
                mediaPlayer.start();
                // Snapshot for the check below. If after 10 s the player is still not playing and
                // its position equals this value, it is released and initVideo starts over.
                // Example: snapshot 42000 and still 42000 after 10 s means a rebuild, while 43500
                // leaves it alone.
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
            if (typographyList != null) {
                initVideo();
            }
        }
    }

    /**
     * 初始化数据请求
     */
    private void initData() {
        // checkUpdate gets its own dialog, separate from the progressDialog field that the fetch
        // threads tear down.
        upManager = new UpdateManager(this, true);
        upManager.checkUpdate(new ProgressDialog());
        progressDialog.showDialog(this, getString(R.string.loading));
        // Empty lists replace null before the fetch threads start. Until data arrives, the click
        // cases pass their null checks and then show the loading toast through their size checks.
        typographyList = new ArrayList<>();
        indexModuleList = new ArrayList<>();
        startTimer();
        GSYVideoPlayer.releaseAllVideos();
        // Starts the category fetch through run(). getModule starts a second thread for modules,
        // so the two responses can reach the handler in either order.
        new Thread(this).start();
        getModule();
        search.setImageBitmap(PhoneUtils.readBitMap(this, R.drawable.ico_sousuo));
        collection.setImageBitmap(PhoneUtils.readBitMap(this, R.drawable.ico_shoucang));
        index_bg.setImageBitmap(PhoneUtils.readBitMap(this, R.drawable.index_bg));

    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first; the cases below only add to it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.video_player://全屏
            case R.id.recommend_video://全屏
                // Fullscreen is entered from either the player or its frame, once. Another click
                // while Fullscreen is true does nothing.
                if (typographyList != null && !Fullscreen) {
                    videoPlayer.setIsmShowBottom(true);
                    mVideoPlayer = (SampleVideo) videoPlayer.startWindowFullscreen(MainActivity.this, true, true);
                    mVideoPlayer.mBottomContainer.setVisibility(View.VISIBLE);
                    Fullscreen = true;
                }
                break;

            case R.id.confirm:
                outDialog.destroy();
                // Ends the whole process rather than finishing the activity, so the cleanup in
                // finish() does not run on this path.
                System.exit(0);
                break;

            case R.id.cancel:
                outDialog.destroy();
                break;

            case R.id.play:
                videoPlayer.onVideoResume();
                break;


            case R.id.collection://课程收藏
                // A positive user id counts as logged in. Otherwise the login screen opens with
                // updateActivity 2 here, while the userInfo case passes 1.
                if (Helper.getUserId() > 0) {
                    intent = new Intent(this, CourseCollectionActivity.class);
                    PhoneUtils.startActivity(this, intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("updateActivity", 2);
                    PhoneUtils.startActivity(this, intent);
                }
                break;

            case R.id.vip://VIP开通
                intent = new Intent(this, VIPOrderActivity.class);
                intent.putExtra("moduleId", 0);//0：所有课程，开通入口
                PhoneUtils.startActivity(this, intent);
                break;

            case R.id.userInfo://用户信息
                if (Helper.getUserId() > 0) {
                    intent = new Intent(this, UserInfoActivity.class);
                    PhoneUtils.startActivity(this, intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("updateActivity", 1);
                    PhoneUtils.startActivity(this, intent);
                }
                break;

            case R.id.sinology_classics://国学经典点击
                // Category tiles use slots 0, 1, 3 and 4; slot 2 is left to the recommend video.
                // Each case checks the size against its own index, so a short list shows the
                // loading toast instead of throwing.
                if (typographyList != null && typographyList.size() > 0) {
                    Typography typography = typographyList.get(0);
                    startActivity(typography);
                } else {
                    showToast(getString(R.string.loading_data));
                }
                break;

            case R.id.story_lodge://故事客栈点击
                if (typographyList != null && typographyList.size() > 1) {
                    Typography typography = typographyList.get(1);
                    startActivity(typography);
                } else {
                    showToast(getString(R.string.loading_data));
                }
                break;

            case R.id.recommend_video_image://获取焦点
                // Clicking the cover moves focus to the frame, whose focus listener then starts
                // the inline video.
                recommend_video.requestFocus();
                break;

            case R.id.r_location3://新定位
                if (typographyList != null && typographyList.size() > 3) {
                    Typography typography = typographyList.get(3);
                    startActivity(typography);
                } else {
                    showToast(getString(R.string.loading_data));
                }
                break;

            case R.id.r_location4://新定位
                if (typographyList != null && typographyList.size() > 4) {
                    Typography typography = typographyList.get(4);
                    startActivity(typography);
                } else {
                    showToast(getString(R.string.loading_data));
                }
                break;

            case R.id.children_teach://调到婴幼儿智能
                // Module tiles use indexModuleList slots 0 to 3. The id is parsed into an int
                // extra, so it has to be a numeric string.
                if (indexModuleList != null && indexModuleList.size() > 0) {
                    intent = new Intent(MainActivity.this, AdvertisementActivity.class);
                    IndexModule indexModule = indexModuleList.get(0);
                    intent.putExtra("moduleId", Integer.parseInt(indexModule.id));
                    intent.putExtra("bgUrl", indexModule.bgurl);
                    PhoneUtils.startActivity(this, intent);
                } else {
                    showToast(getString(R.string.loading_data));
                }
                break;

            case R.id.primary_school_classroom://小学课堂
                if (indexModuleList != null && indexModuleList.size() > 1) {
                    intent = new Intent(MainActivity.this, AdvertisementActivity.class);
                    IndexModule indexModule = indexModuleList.get(1);
                    intent.putExtra("moduleId", Integer.parseInt(indexModule.id));
                    intent.putExtra("bgUrl", indexModule.bgurl);
                    PhoneUtils.startActivity(this, intent);
                } else {
                    showToast(getString(R.string.loading_data));
                }
                break;

            case R.id.middle_school_classroom://中学课堂
                if (indexModuleList != null && indexModuleList.size() > 2) {
                    intent = new Intent(MainActivity.this, AdvertisementActivity.class);
                    IndexModule indexModule = indexModuleList.get(2);
                    intent.putExtra("moduleId", Integer.parseInt(indexModule.id));
                    intent.putExtra("bgUrl", indexModule.bgurl);
                    PhoneUtils.startActivity(this, intent);
                } else {
                    showToast(getString(R.string.loading_data));
                }
                break;

            case R.id.special_lecture://调到特色讲习
                if (indexModuleList != null && indexModuleList.size() > 3) {
                    intent = new Intent(MainActivity.this, AdvertisementActivity.class);
                    IndexModule indexModule = indexModuleList.get(3);
                    intent.putExtra("moduleId", Integer.parseInt(indexModule.id));
                    intent.putExtra("bgUrl", indexModule.bgurl);
                    PhoneUtils.startActivity(this, intent);
                } else {
                    showToast(getString(R.string.loading_data));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 按分类类型跳转到对应页面
     */
    private void startActivity(Typography typography) {
        // Type 2 opens subcategories with cid parsed to an int, type 3 opens a course list with
        // cid as a string, and type 4 opens course details with cid passed unchanged. Any other
        // type, such as the video type 1 used by slot 2, opens nothing.
        switch (typography.type) {
            case 2://请求分类下的子分类
                intent = new Intent(this, AdvertisementActivity.class);
                intent.putExtra("type", Integer.parseInt(typography.cid));
                intent.putExtra("course_icon", R.drawable.youer_ico);
                intent.putExtra("bgUrl", typography.bgurl);
                PhoneUtils.startActivity(this, intent);
                break;

            case 3://请求分类下的课程列表
                intent = new Intent(this, PrimarySchoolActivity.class);
                intent.putExtra("categoryId", "" + typography.cid);
                intent.putExtra("bgUrl", typography.bgurl);
                PhoneUtils.startActivity(this, intent);
                break;

            case 4: // 跳到课程详情
                intent = new Intent(this, CourseDetailSingleActivity.class);
                intent.putExtra("courseId", typography.cid);
                intent.putExtra("bgUrl", typography.bgurl);
                PhoneUtils.startActivity(this, intent);
                break;
        }
    }

    @Override
    protected void findById() {
        super.findById();
        vipImage = (ImageView) findViewById(R.id.vip);
        search = (ImageView) findViewById(R.id.search);
        index_bg = (ImageView) findViewById(R.id.index_bg);
        userInfo = (ImageView) findViewById(R.id.userInfo);
        collection = (ImageView) findViewById(R.id.collection);
        story_lodge = (ImageView) findViewById(R.id.story_lodge);
        r_location3 = (ImageView) findViewById(R.id.r_location3);
        r_location4 = (ImageView) findViewById(R.id.r_location4);
        children_teach = (ImageView) findViewById(R.id.children_teach);
        recommend_video = (FrameLayout) findViewById(R.id.recommend_video);
        sinology_classics = (ImageView) findViewById(R.id.sinology_classics);
        recommend_videoImage = (ImageView) findViewById(R.id.recommend_video_image);
        primary_school_classroom = (ImageView) findViewById(R.id.primary_school_classroom);
        middle_school_classroom = (ImageView) findViewById(R.id.middle_school_classroom);
        special_lecture = (ImageView) findViewById(R.id.special_lecture);
        videoPlayer = (SampleVideo) findViewById(R.id.video_player);
        mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
        main_lay = (RelativeLayout) findViewById(R.id.main_lay);
        // The inline player starts with its bottom bar hidden and focus handling off. Entering
        // fullscreen turns the bar on, and updateFocusVideo sets focus true while the video plays.
        videoPlayer.setIsShowBottomViewProgressBar(true);
        videoPlayer.setIsmShowBottom(false);
        videoPlayer.setIsFocus(false);
        switchNoDrawBridgeVersion();
    }


    /**
     * 设置点击事件
     */
    private void setListener(View.OnClickListener listener) {
        vipImage.setOnClickListener(listener);
        userInfo.setOnClickListener(listener);
        sinology_classics.setOnClickListener(listener);
        story_lodge.setOnClickListener(listener);
        recommend_video.setOnClickListener(listener);
        r_location3.setOnClickListener(listener);
        r_location4.setOnClickListener(listener);
        search.setOnClickListener(listener);
        collection.setOnClickListener(listener);
        children_teach.setOnClickListener(listener);
        primary_school_classroom.setOnClickListener(listener);
        middle_school_classroom.setOnClickListener(listener);
        special_lecture.setOnClickListener(listener);
        recommend_videoImage.setOnClickListener(listener);
        videoPlayer.setOnClickListener(listener);

        // Fixed D-pad neighbours send these moves to set targets instead of leaving them to the
        // framework's geometric focus search.
        story_lodge.setNextFocusDownId(R.id.search);
        vipImage.setNextFocusLeftId(R.id.recommend_video);
        special_lecture.setNextFocusRightId(R.id.collection);
        recommend_video.setNextFocusRightId(R.id.r_location3);

        sinology_classics.setNextFocusDownId(R.id.story_lodge);
        recommend_video.setNextFocusLeftId(R.id.sinology_classics);
        recommend_video.setNextFocusDownId(R.id.primary_school_classroom);

        children_teach.setNextFocusRightId(R.id.primary_school_classroom);
        primary_school_classroom.setNextFocusLeftId(R.id.children_teach);

        middle_school_classroom.setNextFocusRightId(R.id.special_lecture);
        middle_school_classroom.setNextFocusUpId(R.id.recommend_video);
        special_lecture.setNextFocusLeftId(R.id.middle_school_classroom);
        middle_school_classroom.setNextFocusLeftId(R.id.primary_school_classroom);
        primary_school_classroom.setNextFocusRightId(R.id.middle_school_classroom);

        // Every tile shares one focus listener, which handles the inline video and schedules the
        // highlight resize.
        search.setOnFocusChangeListener(focusChangeListener);
        collection.setOnFocusChangeListener(focusChangeListener);
        vipImage.setOnFocusChangeListener(focusChangeListener);
        userInfo.setOnFocusChangeListener(focusChangeListener);
        r_location3.setOnFocusChangeListener(focusChangeListener);
        r_location4.setOnFocusChangeListener(focusChangeListener);
        story_lodge.setOnFocusChangeListener(focusChangeListener);
        children_teach.setOnFocusChangeListener(focusChangeListener);
        recommend_video.setOnFocusChangeListener(focusChangeListener);
        sinology_classics.setOnFocusChangeListener(focusChangeListener);
        primary_school_classroom.setOnFocusChangeListener(focusChangeListener);
        middle_school_classroom.setOnFocusChangeListener(focusChangeListener);
        special_lecture.setOnFocusChangeListener(focusChangeListener);
        // On top of the per-view listeners, this listener moves the highlight on every focus
        // change inside main_lay.
        main_lay.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    /**
     * Runs for each tile: playback is updated first, then the debounced highlight resize is
     * scheduled.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            updateFocusVideo(hasFocus, v);
            updateFocus(hasFocus);
        }
    };

    private void updateFocusVideo(boolean hasFocus, View v) {
        if (hasFocus) {
            // The tile that gains focus is raised in z-order, so it draws above its neighbours
            // when the highlight scales it.
            v.bringToFront();
        }
        try {
            switch (v.getId()) {
                case R.id.recommend_video://推荐
                    if (hasFocus) {//获取焦点
                        // Only a type 1 entry in slot 2 with a non-empty fileurl plays inline;
                        // anything else leaves the cover image showing.
                        if (typographyList != null && typographyList.size() > videoPosition) {
                            Typography typography = typographyList.get(videoPosition);
                            if (typography.type == 1 && !typography.fileurl.equals("")) {//视频直接播放，以及跳转链接地址
                                recommend_videoImage.setVisibility(View.GONE);
                                videoPlayer.setIsFocus(true);
                                mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
                                if (mediaPlayer != null){
                                    // A position of 0 means the shared player never got going, so
                                    // it is released and initVideo starts over. Any other position
                                    // is resumed through playVideo. With no shared player at all,
                                    // playVideo itself falls back to initVideo.
                                    if (mediaPlayer.getCurrentPosition() == 0){
                                        GSYVideoManager.instance().releaseMediaPlayer();
                                        videoPlayer.setVisibility(View.VISIBLE);
                                        videoPlayer.setIsList(false);
                                        initVideo();
                                    }else {
                                        playVideo();
                                    }
                                }else {
                                    playVideo();
                                }
                            }
                        }
                    } else {
                        // When the recommend frame loses focus, and on any focus change of another
                        // tile, pauseVideo runs. It acts only while the cover is hidden.
                        pauseVideo();
                    }
                    break;

                default:
                    pauseVideo();
                    break;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    private void pauseVideo() {
        // The hidden cover is the sign that inline video is showing, so calls after the first do
        // nothing. The pause is skipped when the quality list was never built.
        if (recommend_videoImage.getVisibility() == View.GONE) {
            recommend_videoImage.setVisibility(View.VISIBLE);
            videoPlayer.setIsFocus(false);
            if (list != null) {
                videoPlayer.onVideoPause();
            }
        }
    }


    /**
     * Debounce: each new focus cancels the pending resize and posts it again. Quick D-pad moves
     * therefore resize the highlight only for the last focused view, ConfigInfo.POST_DELAYED_TIME
     * after it got focus.
     */
    private void updateFocus(boolean hasFocus) {
        if (hasFocus) {
            handler.removeCallbacks(updateFocusRunnable);
            handler.postDelayed(updateFocusRunnable, ConfigInfo.POST_DELAYED_TIME);
        }
    }

    /**
     * Sizes the highlight for header icons and module tiles by the focused view's id. Category
     * tiles and the recommend frame match no branch and keep the current size.
     */
    Runnable updateFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (getCurrentFocus().getId() == R.id.vip) {//VIP
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainUpView1.getLayoutParams();
                layoutParams.width = (int) getDimension(R.dimen.x58);
                layoutParams.height = (int) getDimension(R.dimen.x74);
                mainUpView1.setLayoutParams(layoutParams);
            } else if (getCurrentFocus().getId() == R.id.userInfo) {//个人信息
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainUpView1.getLayoutParams();
                layoutParams.width = (int) getDimension(R.dimen.x65);
                layoutParams.height = (int) getDimension(R.dimen.x72);
                mainUpView1.setLayoutParams(layoutParams);
            } else if (getCurrentFocus().getId() == R.id.search) {//搜索
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainUpView1.getLayoutParams();
                layoutParams.width = (int) getDimension(R.dimen.x174);
                layoutParams.height = (int) getDimension(R.dimen.x104);
                mainUpView1.setLayoutParams(layoutParams);
            } else if (getCurrentFocus().getId() == R.id.children_teach) {//婴幼儿智能
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainUpView1.getLayoutParams();
                layoutParams.width = (int) getDimension(R.dimen.x174);
                layoutParams.height = (int) getDimension(R.dimen.x104);
                mainUpView1.setLayoutParams(layoutParams);
            } else if (getCurrentFocus().getId() == R.id.primary_school_classroom) {//小学课堂
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainUpView1.getLayoutParams();
                layoutParams.width = (int) getDimension(R.dimen.x174);
                layoutParams.height = (int) getDimension(R.dimen.x104);
                mainUpView1.setLayoutParams(layoutParams);
            } else if (getCurrentFocus().getId() == R.id.middle_school_classroom) {//中学课堂
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainUpView1.getLayoutParams();
                layoutParams.width = (int) getDimension(R.dimen.x174);
                layoutParams.height = (int) getDimension(R.dimen.x104);
                mainUpView1.setLayoutParams(layoutParams);
            } else if (getCurrentFocus().getId() == R.id.special_lecture) {//特色讲习
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainUpView1.getLayoutParams();
                layoutParams.width = (int) getDimension(R.dimen.x174);
                layoutParams.height = (int) getDimension(R.dimen.x104);
                mainUpView1.setLayoutParams(layoutParams);
            } else if (getCurrentFocus().getId() == R.id.collection) {//课程收藏
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainUpView1.getLayoutParams();
                layoutParams.width = (int) getDimension(R.dimen.x174);
                layoutParams.height = (int) getDimension(R.dimen.x104);
                mainUpView1.setLayoutParams(layoutParams);
            }
        }
    };


    /**
     * Created by startTimer and set to null by stopTimer. The null test keeps the single TimerTask
     * from being scheduled on a second Timer.
     */
    Timer timer = null;
    /**
     * Ticks since the last cache cleanup; only the Timer task reads and resets it.
     */
    private int timeIndex = 0;
    /**
     * This task runs on the Timer thread, so it only posts messages and the handler touches the
     * views on the main thread. Ticks come every 5 s, so message 11 hides the fullscreen bottom
     * bar within 5 s of it being shown. Cache cleanup runs every 10001 ticks, which is about
     * 50005 s or 13.9 hours.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            timeIndex++;
            mHandler.sendEmptyMessage(10);
            if (Fullscreen) {
                handler.sendEmptyMessage(11);//隐藏全屏底部布局
            }
            if (timeIndex > 10000) {
                handler.sendEmptyMessage(9);//清理缓存
                timeIndex = 0;
            }
        }
    };


    /**
     * onCreate and initData both call this, and only the first call creates the Timer. The first
     * tick comes after 5000 ms, then one every 5000 ms.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 5000, 5000);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void finish() {
        // Stopping the timer and clearing every pending handler callback and message keeps delayed
        // work off a finishing activity. That includes the 10 s playback check, the fullscreen
        // re-entry and the seek runnable.
        stopTimer();
        setListener(null);
        handler.removeCallbacksAndMessages(null);
        if (indexModuleList != null) {
            indexModuleList.clear();
            indexModuleList = null;
        }
        if (outDialog != null) {
            outDialog.destroy();
        }
        super.finish();
    }

    /**
     * Returns from fullscreen to the inline player. The bottom bar is hidden, the highlight goes
     * back to recommend_video at 1.2 scale with focus requested there, and playVideo resumes
     * inline. Callers rely on Fullscreen being false and mVideoPlayer null afterwards.
     */
    public void clearFullscreenLayout() {
        videoPlayer.clearFullscreenLayout();
        videoPlayer.invalidate();
        recommend_video.clearFocus();
        videoPlayer.setIsmShowBottom(false);
        videoPlayer.setIsShowBottomViewProgressBar(true);
        if (videoPlayer != null && videoPlayer.mBottomContainer.getVisibility() == View.VISIBLE) {
            videoPlayer.mBottomContainer.setVisibility(View.INVISIBLE);
        }
        mainUpView1.setFocusView(recommend_video, 1.2f);
        recommend_video.requestFocus();
        Fullscreen = false;
        mVideoPlayer = null;
        playVideo();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key releases pass straight through, so onKeyUp still sees LEFT and RIGHT. Everything
        // below handles the other actions.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }
        mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        final int keyCode = event.getKeyCode();
        // In fullscreen, BACK only leaves fullscreen and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//退出
            if (Fullscreen) {
                clearFullscreenLayout();
                return true;
            } else {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // Only the first down of a press opens the exit dialog, clears caches and
                        // starts another category fetch. That down is not passed to super, so
                        // closing is left to the dialog's confirm button. Repeats of a held key
                        // fall through to super.
                        if (event.getRepeatCount() == 0) {
                            outDialog.showCuatomDialog(MainActivity.this, MainActivity.this, metric);
                            DataCleanManager.clearAllCache(this);
                            new Thread(this).start();
                            return false;
                        }
                        break;

                    default:
                        return false;
                }
            }
        } else {
            // In fullscreen, center and enter toggle play and pause, LEFT and RIGHT pause and add
            // to seeBar_position, and any other key shows the bar and resumes. Outside fullscreen,
            // every key but BACK goes to super for normal focus movement.
            if (Fullscreen) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER://确定键
                    case KeyEvent.KEYCODE_ENTER://ENTER键
                        return togglePlayPause();
                    case KeyEvent.KEYCODE_DPAD_LEFT://left键
                        if (Fullscreen) {
                            mVideoPlayer.videoPause();
                            // goBack and fastForward take the running offset and return the new
                            // one, so repeated downs keep adding until onKeyUp applies the total.
                            seeBar_position = mVideoPlayer.goBack(seeBar_position);
                        } else {
                            videoPlayer.videoPause();
                            seeBar_position = videoPlayer.goBack(seeBar_position);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:// right键
                        if (Fullscreen) {
                            mVideoPlayer.videoPause();
                            seeBar_position = mVideoPlayer.fastForward(seeBar_position);
                        } else {
                            videoPlayer.videoPause();
                            seeBar_position = videoPlayer.fastForward(seeBar_position);
                        }
                        break;

                    default:
                        // The bar is shown on the inline videoPlayer reference. If resuming throws
                        // IllegalStateException, the video is set up again through initVideo.
                        setBottomVisibility(videoPlayer);
                        try {
                            videoPlayer.onVideoResume();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            initVideo();
                        }
                        return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 视频播放、暂停切换
     */
    public boolean togglePlayPause() {
        // Acts on the shared player. A stopped player is started and the visible view is set to
        // playing. A playing player, or no player at all, leads to onVideoPause on the visible
        // view. It returns false only on IllegalStateException, and dispatchKeyEvent passes that
        // back as not handled.
        try {
            mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                if (Fullscreen) {
                    mVideoPlayer.setStateAndUi(GSYVideoPlayer.CURRENT_STATE_PLAYING);
                } else {
                    videoPlayer.setStateAndUi(GSYVideoPlayer.CURRENT_STATE_PLAYING);
                }
            } else {
                if (Fullscreen) {
                    mVideoPlayer.onVideoPause();
                } else {
                    videoPlayer.onVideoPause();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When LEFT or RIGHT is released, the delayed runnable applies the seek 500 ms later and
        // the fullscreen bar is shown. setBottomVisibility ignores the null mVideoPlayer outside
        // fullscreen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT://left键
            case KeyEvent.KEYCODE_DPAD_RIGHT:// right键
                handler.postDelayed(runnable, 500);
                setBottomVisibility(mVideoPlayer);
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Seeks the inline player by seeBar_position, then resets it to 0 so the next press starts a
     * new offset. A state error skips the reset and keeps the offset.
     */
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
     * Main-thread handler that the fetch threads and the Timer both post to, sharing one what
     * space. 1 and 2 mean success, 9 and 11 are timer jobs, -1 to -3 are errors, and any other
     * value is a server code whose msg text is shown.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Releases all players and drops the quality list, which initVideo then builds again.
                case 9://清理缓存
                    DataCleanManager.clearAllCache(MainActivity.this);
                    try {
                        GSYVideoPlayer.releaseAllVideos();
                        if (list != null) {
                            list.clear();
                            list = null;
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;

                // Posted on each 5 s tick while Fullscreen is true, this hides the fullscreen bar.
                // It does nothing once mVideoPlayer is null.
                case 11://隐藏全屏底部布局
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setIsmShowBottom(false);
                        mVideoPlayer.mBottomContainer.setVisibility(View.GONE);
                    }
                    break;

                case 1://获取分类下的分类或者分类下的课程列表
                    // Loads slots 0 to 4 into the five category views, and slot 2 fills the
                    // recommend cover with its own placeholder. With a shorter list, the remaining
                    // views keep what they show.
                    if (typographyList != null) {
                        if (typographyList.size() > 0) {
                            PicassoUtils.updateImage(MainActivity.this, typographyList.get(0).icon, sinology_classics, 0, 0, R.drawable.loading1);
                        }
                        if (typographyList.size() > 1) {
                            PicassoUtils.updateImage(MainActivity.this, typographyList.get(1).icon, story_lodge, 0, 0, R.drawable.loading1);
                        }
                        if (typographyList.size() > 2) {
                            PicassoUtils.updateImage(MainActivity.this, typographyList.get(2).icon, recommend_videoImage, 0, 0, R.drawable.loading2);
                        }
                        if (typographyList.size() > 3) {
                            PicassoUtils.updateImage(MainActivity.this, typographyList.get(3).icon, r_location3, 0, 0, R.drawable.loading1);
                        }
                        if (typographyList.size() > 4) {
                            PicassoUtils.updateImage(MainActivity.this, typographyList.get(4).icon, r_location4, 0, 0, R.drawable.loading1);
                        }
                    }
                    break;

                case 2: //获取模块
                    // Only the first four modules have a view; entries past index 3 are skipped.
                    if (indexModuleList != null) {
                        for (int i = 0; i < indexModuleList.size(); i++) {
                            IndexModule indexModule = indexModuleList.get(i);
                            switch (i) {
                                case 0:
                                    setImageId(indexModule.name, children_teach);
                                    break;

                                case 1:
                                    setImageId(indexModule.name, primary_school_classroom);
                                    break;

                                case 2:
                                    setImageId(indexModule.name, middle_school_classroom);
                                    break;

                                case 3:
                                    setImageId(indexModule.name, special_lecture);
                                    break;

                            }
                        }
                    }
                    break;

                case -1://数据为空
                    showToast(getString(R.string.no_data));
                    break;
                case -2://数据异常
                    showToast(getString(R.string.data_exception));
                    break;
                case -3://网路异常
                    showToast(getString(R.string.network_anomaly));
                    break;

                default:
                    // Shows the server's msg for unhandled codes. org.json returns the text null
                    // for a JSON null, and that is filtered out here along with a missing obj.
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast(msg.obj + "");
                    }
                    break;
            }
        }
    };

    /**
     * 设置当前图片
     */
    private void setImageId(String name, ImageView imageView) {
        // Picks a local icon by the first substring found, checked in this order: infant, middle
        // school, primary school, special class. A name that contains none of them leaves the
        // view's image unchanged.
        if (name.indexOf(getString(R.string.infant_intelligence)) > -1) {
            imageView.setImageBitmap(PhoneUtils.readBitMap(MainActivity.this, R.drawable.ico_youer));
        } else if (name.indexOf(getString(R.string.middle_school_classroom)) > -1) {
            imageView.setImageBitmap(PhoneUtils.readBitMap(MainActivity.this, R.drawable.ico_zhongxue));
        } else if (name.indexOf(getString(R.string.primary_school_classroom)) > -1) {
            imageView.setImageBitmap(PhoneUtils.readBitMap(MainActivity.this, R.drawable.ico_xiaoxue));
        } else if (name.indexOf(getString(R.string.special_class)) > -1) {
            imageView.setImageBitmap(PhoneUtils.readBitMap(MainActivity.this, R.drawable.ico_zhuanting));
        }
    }

    /**
     * 500 ms after this is posted, focus goes to sinology_classics and the highlight gets its
     * first size. Width and height are the x340 and x199 dimensions each multiplied by
     * metric.density; for example, 340 at density 1.5 gives 510 px.
     */
    private void switchNoDrawBridgeVersion() {
        mainUpView1.setUpRectResource(R.drawable.item_shadow_v);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {//完成
                sinology_classics.requestFocus();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (getDimension(R.dimen.x340) * metric.density),
                        (int) (getDimension(R.dimen.x199) * metric.density));
                mainUpView1.setLayoutParams(layoutParams);
                mainUpView1.setFocusView(sinology_classics, 1.2f);
                sinology_classics.bringToFront();
            }
        }, 500);
    }

    private void initVideo() {
        // The quality list is built when missing, with three labels all pointing to the same fileurl,
        // and later calls reuse it. Looping keeps the recommend video repeating.
        if (typographyList != null && typographyList.size() > videoPosition) {
            // The quality list is built only while list is null. A later change to the slot's
            // fileurl is not picked up until message 9 sets list to null again.
            Typography typography = typographyList.get(videoPosition);
            if (list == null && !typography.fileurl.equals("")) {
                list = new ArrayList<>();//初始化视频清晰度
                list.add(new SwitchVideoModel(getString(R.string.high_definition), typography.fileurl));
                list.add(new SwitchVideoModel(getString(R.string.standard_definition), typography.fileurl));
                list.add(new SwitchVideoModel(getString(R.string.fluent), typography.fileurl));
            }
            videoPlayer.setLooping(true);
            videoPlayer.setUp(list, true, "");
            videoPlayer.startPlayLogic();
        }
    }

    /**
     * Moves the highlight on every focus change. The first change places it with no previous view
     * at 1.2 scale. Later changes pass mOldFocus as the previous view, using scale 1 and
     * item_shadow_v for header icons and module tiles, and 1.2 with item_shadow_v1 for the
     * category tiles and the recommend frame.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus != null) {
            newFocus.bringToFront();
        }
        try {
            float scale = 1.2f;
            if (mOldFocus != null) {
                if (newFocus.getId() == R.id.search ||//搜索
                        newFocus.getId() == R.id.vip ||//VIP
                        newFocus.getId() == R.id.userInfo ||//个人信息
                        newFocus.getId() == R.id.collection ||//课程收藏
                        newFocus.getId() == R.id.children_teach ||//婴幼儿智能
                        newFocus.getId() == R.id.special_lecture ||//特色讲习
                        newFocus.getId() == R.id.middle_school_classroom ||//中学课堂
                        newFocus.getId() == R.id.primary_school_classroom//小学课堂
                        ) {
                    scale = 1;
                    mainUpView1.setUpRectResource(R.drawable.item_shadow_v);
                } else {
                    mainUpView1.setUpRectResource(R.drawable.item_shadow_v1);
                }
                mainUpView1.setFocusView(newFocus, mOldFocus, scale);
                mOldFocus = newFocus;
            } else {
                mainUpView1.setFocusView(newFocus, scale);
                mOldFocus = newFocus;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In fullscreen every touch is consumed and only shows the bottom bar, so nothing reaches
        // the player's own touch controls.
        if (Fullscreen) {
            setBottomVisibility(mVideoPlayer);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 获取所有分类标识
     */
    private void typography() {
        // Runs on a worker thread. A code of 200 stores the parsed list and becomes message 1. Any
        // other code is sent unchanged with the server msg, so it reaches the default case only
        // when it matches none of the handler's own numbers.
        try {
            Map<String, String> map = new TreeMap<>();
            map.put("companyid", "8");
            String result = SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Index/Typography", map);
            Message msg = new Message();
            JSONObject jsonObject = new JSONObject(result);
            msg.what = jsonObject.getInt("code");
            msg.obj = jsonObject.getString("msg");
            if (msg.what == 200) {
                typographyList = Typography.getListCourse(result, typographyList);
                msg.what = 1;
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
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        // Reached on every path, success or failure, so the loading dialog ends with the request.
        // The module thread calls the same destroy.
        progressDialog.destroy();
    }

    /**
     * Outside fullscreen mVideoPlayer is null and this does nothing. It only ever shows the bar;
     * hiding is left to message 11.
     */
    protected void setBottomVisibility(SampleVideo _videoPlayer) {
        if (_videoPlayer != null && _videoPlayer.mBottomContainer.getVisibility() != View.VISIBLE) {
            _videoPlayer.mBottomContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void run() {
        typography();
    }

    /**
     * 获取所有模块
     */
    private void getModule() {
        // Same request and error mapping as typography, but on its own thread, with success
        // becoming message 2. Here msg is read after the code check, so a 200 reply without msg
        // becomes -2 even though indexModuleList was already replaced.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Map<String, String> map = new TreeMap<>();
                    map.put("companyid", "8");
                    String result = SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Index/GetModule", map);
                    Message msg = new Message();
                    JSONObject jsonObject = new JSONObject(result);
                    msg.what = jsonObject.getInt("code");
                    if (msg.what == 200) {
                        indexModuleList = IndexModule.getListCourse(result, indexModuleList);
                        msg.what = 2;
                    }
                    msg.obj = jsonObject.getString("msg");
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
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                }
                progressDialog.destroy();
            }
        }).start();
    }
}
