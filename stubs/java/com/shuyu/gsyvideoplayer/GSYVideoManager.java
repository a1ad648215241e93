// Stand-in for GSYVideoPlayer 1.x (com.shuyu.gsyvideoplayer.GSYVideoManager): the single shared
// player behind every player view, built on tv.danmaku.ijk AndroidMediaPlayer (android.media.MediaPlayer).
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.view.Surface;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;

public class GSYVideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static GSYVideoManager videoManager;

    private AbstractMediaPlayer mediaPlayer;
    private Surface surface;
    /** The view now shown for the shared player, and the small one a fullscreen copy came from. */
    private GSYVideoPlayer listener, lastListener;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** null until a view prepares a source, and again after releaseMediaPlayer. */
    public AbstractMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public GSYVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYVideoPlayer listener) {
        this.listener = listener;
    }

    public GSYVideoPlayer lastListener() {
        return lastListener;
    }

    public void setLastListener(GSYVideoPlayer lastListener) {
        this.lastListener = lastListener;
    }

    /**
     * This stub prepares on the calling thread with android.media.MediaPlayer. The manager in
     * GSYVideoPlayer 1.x creates and prepares an IjkMediaPlayer on its own worker thread.
     */
    public void prepare(String url, boolean looping) {
        releaseMediaPlayer();
        AndroidMediaPlayer player = new AndroidMediaPlayer();
        MediaPlayer internal = player.getInternalMediaPlayer();
        internal.setOnPreparedListener(this);
        internal.setOnCompletionListener(this);
        internal.setOnErrorListener(this);
        mediaPlayer = player;
        try {
            internal.setDataSource(url);
            internal.setLooping(looping);
            if (surface != null) {
                internal.setSurface(surface);
            }
            internal.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onError(internal, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer instanceof AndroidMediaPlayer) {
            try {
                ((AndroidMediaPlayer) mediaPlayer).getInternalMediaPlayer().setSurface(surface);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(what, extra);
        }
        return true;
    }
}
