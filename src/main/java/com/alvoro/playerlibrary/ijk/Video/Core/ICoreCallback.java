/*
 * Lets a playback core report loading, preparation, start, pause, completion and errors to its
 * owner, and ask the owner for a view to draw frames on.
 */
package com.alvoro.playerlibrary.ijk.Video.Core;

import com.alvoro.playerlibrary.ijk.Video.IjkViews.IRenderView;

/**
 * 播放核心的回调
 */
public interface ICoreCallback {

    void onPlaybackCompleted();

    void onSourcePrepared();

    /**
     * @param state True 正在加载
     */
    void onMediaLoadingStateChanged(boolean state);

    void onPlaybackStarted();

    /**
     * 核心需要新的画面View时调用 , 返回null时只播放声音
     */
    IRenderView requestNewRenderView();

    void onPlaybackPaused();

    void onError();
}
