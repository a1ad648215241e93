/*
 * Stacks a BDCloudVideoView under a cover ImageView and lets focus decide which one shows. Gaining
 * focus reveals the video and plays it; losing focus shows the cover again and pauses.
 * setVideoSource starts loading a source, and onPrepared starts playback only if the view is
 * focused and the activity is not paused. The host must forward its lifecycle through
 * onPauseCallback, onResumeCallback and onDestroyCallback. A click hands a PlayableObject and the
 * current position to the Callback, and the boolean it returns decides whether the small video
 * pauses.
 */
package com.alvoro.playUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.alvoro.playUI.BDPlayer.BDCloudVideoView;

/**
 * 正在观看的小窗口视频
 */

public final class DisplayVideoSmallView extends FrameLayout implements View.OnFocusChangeListener ,View.OnClickListener{

    /**
     * The cover is added after the video view, so it draws on top of it while both are visible.
     */
    private ImageView coverImageView;
    private BDCloudVideoView videoView;
    private Callback callback;

    /**
     * This is set together with videoID only when both are non-empty. It is reused to reload the
     * player on resume and after an error.
     */
    private String videoSource = null;
    private String videoID = null;

    /**
     * onPrepared reads this flag so that a prepare finishing while the activity is paused does not
     * start playback.
     */
    private boolean isActivityPaused = false;

    public DisplayVideoSmallView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DisplayVideoSmallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DisplayVideoSmallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DisplayVideoSmallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes exactly the size in each spec, whatever its children measure.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void initViews() {
        coverImageView = new ImageView(getContext());
        videoView = new BDCloudVideoView(getContext());
        addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initVideoViewOptions();
        initCoverImageOptions();
        initListener();
    }

    private void initListener(){
        setOnFocusChangeListener(this);
        setOnClickListener(this);
    }

    private void initVideoViewOptions() {
        // setAK is static, so the key applies to the BDCloudVideoView class as a whole rather than
        // to this one instance.
        BDCloudVideoView.setAK("YOUR_BAIDU_CLOUD_AK");
        // 缩放模式 2 , 解码模式 0
        videoView.setVideoScalingMode(2);
        videoView.setDecodeMode(0);
        videoView.setLooping(true);
        videoView.setSmallSizeMode(true);
        videoView.setBackgroundColor(Color.BLACK);

        // The video starts hidden, leaving the cover visible until the view first gains focus.
        videoView.setVisibility(View.GONE);

        // One listener object serves all six player callback roles.
        BDVideoCallbacks videoCallbacks = new BDVideoCallbacks();
        videoView.setOnPreparedListener(videoCallbacks);
        videoView.setOnCompletionListener(videoCallbacks);
        videoView.setOnErrorListener(videoCallbacks);
        videoView.setOnInfoListener(videoCallbacks);
        videoView.setOnBufferingUpdateListener(videoCallbacks);
        videoView.setOnPlayerStateListener(videoCallbacks);

        videoView.setLogEnabled(false);
    }

    private void initCoverImageOptions() {
        coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public void seek2(int ms) {
        // A seek runs only when the player can move both forward and backward; otherwise the
        // request is silently dropped.
        if (videoView != null && videoView.canSeekForward() && videoView.canSeekBackward()) {
            videoView.seekTo(ms);
        }
    }

    public void setVideoSource(@NonNull String source, @NonNull String videoID) {
        // If either argument is empty, the method returns and leaves the previous source and ID in
        // place.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(videoID)) {
            return;
        }

        videoSource = source;
        this.videoID = videoID;
        // This call only starts preparing the player. Playback begins in onPrepared, and only if
        // the view is focused and the activity is not paused.
        videoView.setVideoPath(source);
    }

    public void onPauseCallback() {
        isActivityPaused = true;
        // The flag is set before pausing so that a prepare finishing afterwards will not restart
        // playback.
        switchVideoPlaybackState(true);
    }

    public void onResumeCallback() {
        isActivityPaused = false;

        // If the view is focused, playback resumes directly. Otherwise the player is stopped and
        // reloaded from videoSource, and onPrepared will not start it because the view lacks
        // focus.
        if (hasFocus()){
            switchVideoPlaybackState(false);
        }else if (!hasFocus() && !TextUtils.isEmpty(videoSource)){
            videoView.stopPlayback();
            videoView.setVideoPath(videoSource);
        }
    }

    public void onDestroyCallback() {
        if (videoView != null) {
            videoView.release();
        }
    }

    private void switchVideoPlaybackState(boolean onPause) {
        if (videoView != null) {
            // Pausing happens only when the player is playing and reports that it can pause.
            if (onPause) {
                if (videoView.isPlaying()) {
                    if (videoView.canPause()) {
                        videoView.pause();
                    }
                }
            } else {
                // PREPARED and PAUSED are started here and a failed source is loaded again; a player
                // still preparing is started later by onPrepared.
                BDCloudVideoView.PlayerState state = videoView.getCurrentPlayerState();
                switch (state){
                    case STATE_PREPARED:
                    case STATE_PAUSED:
                        videoView.start();
                        break;
                    case STATE_ERROR:
                        videoView.setVideoPath(videoSource);
                        break;
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean getFocus) {

        coverImageView.setVisibility(getFocus ? GONE : VISIBLE);
        videoView.setVisibility(getFocus ? VISIBLE : GONE);

        if (getFocus) {
            // bringToFront moves this view to the top of its parent's drawing order, so the
            // playing video draws above its siblings.
            bringToFront();
        }

        // Losing focus passes true, which pauses. Gaining focus passes false, which starts or
        // reloads according to the player state.
        switchVideoPlaybackState(!getFocus);
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(videoSource) && callback != null){
            // The object uses the stored ID and source with all three flags set to false. A true
            // return from the callback pauses the small video, and false lets it continue.
            boolean needOnPause = callback.onNeed2OpenDisplayVideoActivity(new PlayableObject(videoID,"首页推荐视频" , videoSource , false , false , false) , videoView.getCurrentPosition());
            switchVideoPlaybackState(needOnPause);
        }
    }

    public interface Callback{
        /**
         * 触发回调,通知打开正在播放界面
         *
         * @param playableObject 视频实体
         * @param currentVideoPosition 当前视频播放进度
         * @return
         *  <b>true</b> 小窗口视频暂停播放
         *  <b>false</b> 小窗口视频继续播放
         */
        boolean onNeed2OpenDisplayVideoActivity(@NonNull PlayableObject playableObject , int currentVideoPosition);
    }

    private class BDVideoCallbacks implements IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnBufferingUpdateListener,
            BDCloudVideoView.OnPlayerStateListener{

        private final String TAG = "视频播放状态 " + DisplayVideoSmallView.class.getSimpleName();

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            Log.d(TAG , "视频 准备 完成");
            // Both checks are needed: a prepare can finish after focus has moved away or while the
            // activity is paused.
            if (hasFocus() && !isActivityPaused){
                videoView.start();
            }
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            Log.d(TAG , "视频 播放 完成");
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.d(TAG , "视频发生异常");
            Toast.makeText(getContext() , "视频加载出现异常 , 尝试重新加载" , Toast.LENGTH_SHORT).show();
            // The error is handled by returning true; the source is loaded again when the view
            // next gains focus or the activity resumes, not in a loop here.
            return true;
        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.d(TAG , "未知回调接口: " + what + "    " + extra);
            // Returning false reports the info event as not handled.
            return false;
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            Log.d(TAG , "视频正在缓冲  已加载总体:" + percent + "%");
        }

        @Override
        public void onPlayerStateChanged(BDCloudVideoView.PlayerState nowState) {
            Log.d(TAG, nowState.name());
        }
    }
}
