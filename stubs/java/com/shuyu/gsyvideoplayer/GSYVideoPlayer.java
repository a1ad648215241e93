// Stand-in for GSYVideoPlayer 1.x (com.shuyu.gsyvideoplayer.GSYVideoPlayer): the player view base.
// It draws the shared GSYVideoManager player on a TextureView, keeps the play state, and opens or
// leaves a fullscreen copy of itself in the window content. The members the app reads are public.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;

public abstract class GSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Id of the fullscreen copy inside the window content. */
    protected static final int FULLSCREEN_ID = View.generateViewId();

    public int mCurrentState = -1;
    /** Position saved by onVideoPause, where onVideoResume seeks back to. */
    protected long mCurrentPosition;
    protected String mUrl;
    protected boolean mLooping;
    protected boolean mIfCurrentIsFullscreen;
    protected TextureView mTextureView;
    protected Surface mSurface;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context, (AttributeSet) null);
        mIfCurrentIsFullscreen = fullFlag;
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * cacheWithPlay and title are ignored in this stub. In GSYVideoPlayer, cacheWithPlay plays the
     * source through a local caching proxy, and the title is shown in the player's title bar.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void startPlayLogic() {
        GSYVideoManager.instance().setListener(this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        GSYVideoManager.instance().prepare(mUrl, mLooping);
    }

    public void setStateAndUi(int state) {
        mCurrentState = state;
    }

    protected AbstractMediaPlayer player() {
        return GSYVideoManager.instance().getMediaPlayer();
    }

    /** Called by the manager once the source is ready: plays it, sized by GSYVideoType. */
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING || player() == null) {
            return;
        }
        if (player() instanceof AndroidMediaPlayer && getWidth() > 0 && getHeight() > 0) {
            android.media.MediaPlayer mp = ((AndroidMediaPlayer) player()).getInternalMediaPlayer();
            LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
            if (GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_DEFAULT && mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                float scale = Math.min(getWidth() / (float) mp.getVideoWidth(), getHeight() / (float) mp.getVideoHeight());
                params.width = (int) (mp.getVideoWidth() * scale);
                params.height = (int) (mp.getVideoHeight() * scale);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mTextureView.setLayoutParams(params);
        }
        player().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    /** Releases the shared player; the view goes back to its normal state. */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        GSYVideoManager.instance().releaseMediaPlayer();
        GSYVideoManager.instance().setListener(null);
        GSYVideoManager.instance().setLastListener(null);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && player() != null) {
            mCurrentPosition = player().getCurrentPosition();
            player().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && player() != null) {
            if (mCurrentPosition > 0) {
                player().seekTo(mCurrentPosition);
            }
            player().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public static void releaseAllVideos() {
        GSYVideoPlayer listener = GSYVideoManager.instance().listener();
        if (listener == null) {
            listener = GSYVideoManager.instance().lastListener();
        }
        if (listener != null) {
            listener.onCompletion();
        }
    }

    /** Adds a copy of this view over the whole window content, playing the same shared player. */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored here. In GSYVideoPlayer they decide whether the
        // action bar and the status bar are hidden while the fullscreen copy is shown.
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        View old = content.findViewById(FULLSCREEN_ID);
        if (old != null) {
            content.removeView(old);
        }
        try {
            GSYVideoPlayer full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
            full.setId(FULLSCREEN_ID);
            full.mUrl = mUrl;
            full.mLooping = mLooping;
            full.mCurrentPosition = mCurrentPosition;
            content.addView(full, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            GSYVideoManager.instance().setLastListener(this);
            GSYVideoManager.instance().setListener(full);
            full.setStateAndUi(mCurrentState);
            return full;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the fullscreen copy; this view shows the shared player again. */
    public void clearFullscreenLayout() {
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        View full = content.findViewById(FULLSCREEN_ID);
        if (full != null) {
            mCurrentState = ((GSYVideoPlayer) full).mCurrentState;
            content.removeView(full);
        }
        GSYVideoManager.instance().setListener(this);
        GSYVideoManager.instance().setLastListener(null);
        if (mSurface != null) {
            GSYVideoManager.instance().setDisplay(mSurface);
        }
        setStateAndUi(mCurrentState);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().setDisplay(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().setDisplay(null);
        }
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
