/*
 * Defines the playback core contract: a caller turns logging on or off, calls coreInit with a
 * callback, and loads a source with initSource. It then drives playback with resume, pause and
 * seekTo, and calls release to drop the source. The IjkCore implementation needs coreInit to come
 * before initSource.
 */
package com.alvoro.playerlibrary.ijk.Video.Core;

import android.content.Context;

import com.alvoro.playerlibrary.ijk.Video.PlayableObject;

/**
 * 播放核心
 */
public interface ICore {

    /**
     * 画质 , 顺序与画质等级 0 , 1 , 2 相同
     */
    enum QUALITY {
        普清, 高清, 超清
    }

    void enableLog(boolean enable);

    void coreInit(ICoreCallback callback, Context context);

    /**
     * 加载播放内容
     *
     * @param startPosition 开始播放的位置(毫秒)
     * @param playWhenReady 准备完成后是否直接播放
     */
    void initSource(PlayableObject playableObject, QUALITY quality, int startPosition, boolean playWhenReady);

    void resume();

    void pause();

    void seekTo(int position);

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void release();
}
