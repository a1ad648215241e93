/*
 * Plays one source at a time on the system MediaPlayer and reports its states through an
 * ICoreCallback. initSource releases any earlier player, asks the callback for a render view and
 * starts asynchronous preparation. onPrepared then seeks to the start position and starts playback
 * if asked. The Surface reaches the player whenever the render view reports one, before or after
 * preparation. isPrepared guards the player calls in the control and query methods, so calls made
 * before preparation only record intent or do nothing. coreInit must come before initSource,
 * because initSource uses the callback.
 */
package com.alvoro.playerlibrary.ijk.Video.Core;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.alvoro.playerlibrary.ijk.Video.IjkViews.IRenderView;
import com.alvoro.playerlibrary.ijk.Video.PlayableObject;

/**
 * 播放核心 , 使用系统MediaPlayer
 * 准备不等待Surface , Surface可用时再设置给播放器
 */
public final class IjkCore implements ICore, IRenderView.IRenderCallback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private static final String TAG = "IjkCore";

    private ICoreCallback callback;
    private MediaPlayer mediaPlayer = null;
    private IRenderView renderView = null;
    private Surface surface = null;
    private boolean logEnabled = false;
    /**
     * True only between onPrepared and the next release; mediaPlayer is non-null whenever this is
     * true.
     */
    private boolean isPrepared = false;
    /**
     * Whether to start once prepared; resume and pause update it, so a call made during
     * preparation takes effect in onPrepared.
     */
    private boolean playWhenReady = false;
    private int startPosition = 0;

    @Override
    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    @Override
    public void coreInit(ICoreCallback callback, Context context) {
        this.callback = callback;
    }

    @Override
    public void initSource(PlayableObject playableObject, QUALITY quality, int startPosition, boolean playWhenReady) {
        // Releasing first unregisters the old render view and drops the old Surface; the new view
        // then supplies its own Surface through setRenderCallback.
        release();
        final String source = playableObject.getSourceString(quality);
        log("加载: " + source);
        // An empty or null source string is reported as an error without creating a player.
        if (TextUtils.isEmpty(source)) {
            callback.onError();
            return;
        }
        this.startPosition = startPosition;
        this.playWhenReady = playWhenReady;

        // A null view means audio only, and the player then gets no Surface from this path.
        renderView = callback.requestNewRenderView();
        if (renderView != null) {
            // Registering may call onSurfaceCreated at once; mediaPlayer is still null then, so
            // the Surface is only stored and handed over below.
            renderView.setRenderCallback(this);
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        try {
            mediaPlayer.setDataSource(source);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // Loading turns on before prepareAsync; onPrepared, release or an error turns it off
            // again.
            callback.onMediaLoadingStateChanged(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            log("加载失败: " + e);
            // If setDataSource or prepareAsync throws, release frees the half-built player and
            // reports loading off before the error.
            release();
            callback.onError();
        }
    }

    @Override
    public void resume() {
        playWhenReady = true;
        // Before preparation this only sets playWhenReady, which onPrepared acts on.
        if (isPrepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            callback.onPlaybackStarted();
        }
    }

    @Override
    public void pause() {
        playWhenReady = false;
        if (isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            callback.onPlaybackPaused();
        }
    }

    @Override
    public void seekTo(int position) {
        // Seeks before preparation are dropped; only the startPosition from initSource is applied
        // once the player is prepared.
        if (isPrepared) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public int getCurrentPosition() {
        return isPrepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isPrepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isPrepared && mediaPlayer.isPlaying();
    }

    @Override
    public void release() {
        // Can be called repeatedly: each step checks or resets its field, and loading-off is
        // reported only when a player existed.
        isPrepared = false;
        if (renderView != null) {
            renderView.setRenderCallback(null);
            renderView = null;
        }
        surface = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            callback.onMediaLoadingStateChanged(false);
        }
    }

    @Override
    public void onSurfaceCreated(Surface surface) {
        // Stored so that a player created later in initSource also receives it.
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        surface = null;
        if (mediaPlayer != null) {
            // TextureRenderView calls this before it releases the Surface, so the player lets go
            // of it first.
            mediaPlayer.setSurface(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        callback.onMediaLoadingStateChanged(false);
        // A start position of 0 or less plays from the beginning; for example, 30000 seeks to 30 s
        // before onSourcePrepared fires.
        if (startPosition > 0) {
            mp.seekTo(startPosition);
        }
        callback.onSourcePrepared();
        if (playWhenReady) {
            // resume starts the player and reports onPlaybackStarted.
            resume();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        log("播放完成");
        callback.onPlaybackCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        log("播放出错: " + what + " , " + extra);
        // After an error every query returns 0 or false until a new initSource.
        release();
        callback.onError();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            callback.onMediaLoadingStateChanged(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            callback.onMediaLoadingStateChanged(false);
        }
        // Other info events stay unhandled; only buffering start and end change the loading state.
        return false;
    }

    private void log(String text) {
        if (logEnabled) {
            Log.d(TAG, text);
        }
    }
}
