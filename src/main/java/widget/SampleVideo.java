/*
 * Extends the standard player for remote control. Left and right presses build up a seek target in
 * 10 s steps while showing it on the progress bar, and fastForwardSeeBar then seeks and resumes. A
 * small window without focus is prepared without playing. A single video loops unless list mode is
 * set. The bottom bar can be forced visible on pause, and these settings are copied to the
 * fullscreen player.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

import model.SwitchVideoModel;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

/**
 * 带清晰度列表的播放器：遥控器快进快退、底部栏显示控制、失去焦点时不自动播放
 */
public class SampleVideo extends StandardGSYVideoPlayer {

    /**
     * 每次左右键快退/快进的时长
     */
    private static final long SEEK_STEP = 10 * 1000;

    private boolean isShowBottomViewProgressBar;
    private boolean ismShowBottom;
    private boolean isFocus;
    private boolean isList;

    public SampleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置清晰度列表，播放第一项（高清）
     */
    public boolean setUp(List<SwitchVideoModel> url, boolean cacheWithPlay, String title) {
        // Only the first entry is played, and an empty list throws IndexOutOfBoundsException.
        return setUp(url.get(0).getUrl(), cacheWithPlay, title);
    }

    /**
     * 底部栏隐藏时是否显示底部细进度条
     */
    public void setIsShowBottomViewProgressBar(boolean isShow) {
        isShowBottomViewProgressBar = isShow;
        mBottomProgressBar.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 暂停时是否自动显示底部栏
     */
    public void setIsmShowBottom(boolean isShow) {
        ismShowBottom = isShow;
    }

    /**
     * 是否有焦点：没有焦点的小窗准备好后不自动播放
     */
    public void setIsFocus(boolean focus) {
        isFocus = focus;
    }

    /**
     * 是否列表播放：单个视频播完从头再播
     */
    public void setIsList(boolean list) {
        isList = list;
    }

    @Override
    public void onPrepared() {
        // A window that has neither focus nor fullscreen stays paused after preparing. If it is
        // not in the preparing state, nothing happens.
        if (isFocus || mIfCurrentIsFullscreen) {
            super.onPrepared();
        } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onAutoCompletion() {
        AbstractMediaPlayer player = player();
        // When isList is false, the same video restarts from 0 and plays again.
        if (!isList && player != null) {
            player.seekTo(0);
            player.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            super.onAutoCompletion();
        }
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (ismShowBottom && state == CURRENT_STATE_PAUSE) {
            mBottomContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The fullscreen player is a separate instance, so these settings must be copied to it.
        // isFocus is not needed there because onPrepared also accepts fullscreen.
        SampleVideo full = (SampleVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        full.isList = isList;
        full.ismShowBottom = ismShowBottom;
        full.setIsShowBottomViewProgressBar(isShowBottomViewProgressBar);
        return full;
    }

    /**
     * 暂停，位置不变（快进快退前调用）
     */
    public void videoPause() {
        AbstractMediaPlayer player = player();
        if (player != null && player.isPlaying()) {
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * 快退一步
     *
     * @param position 已累计的目标位置，0 表示从当前位置算起
     * @return 新的目标位置
     */
    public long goBack(long position) {
        // Starting from 0 with the position at 25000 gives 15000. Passing 15000 back gives 5000,
        // and from 4000 the result stops at 0.
        long target = Math.max((position != 0 ? position : currentPosition()) - SEEK_STEP, 0);
        showSeek(target);
        return target;
    }

    /**
     * 快进一步
     *
     * @param position 已累计的目标位置，0 表示从当前位置算起
     * @return 新的目标位置
     */
    public long fastForward(long position) {
        // The target is capped at the duration only when the duration is known (above 0).
        long target = (position != 0 ? position : currentPosition()) + SEEK_STEP;
        if (player() != null && player().getDuration() > 0) {
            target = Math.min(target, player().getDuration());
        }
        showSeek(target);
        return target;
    }

    /**
     * 跳到累计的位置并继续播放；播放器已释放时抛出 IllegalStateException
     */
    public void fastForwardSeeBar(long position) {
        AbstractMediaPlayer player = player();
        if (player == null) {
            return;
        }
        player.seekTo(position);
        player.start();
        // The state goes to the player the manager reports as current, such as a fullscreen copy,
        // and to this player if there is none.
        GSYVideoPlayer current = GSYVideoManager.instance().listener();
        (current != null ? current : this).setStateAndUi(CURRENT_STATE_PLAYING);
    }

    private long currentPosition() {
        return player() != null ? player().getCurrentPosition() : 0;
    }

    private void showSeek(long target) {
        if (player() != null) {
            // This moves only the displayed time and progress. The real seek happens in
            // fastForwardSeeBar.
            setTextAndProgress(target, player().getDuration());
        }
    }
}
