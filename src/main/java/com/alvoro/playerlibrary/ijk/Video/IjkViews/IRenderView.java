/*
 * Lets a view hand its drawing Surface to a player: the registered callback hears when the Surface
 * appears and before it goes away.
 */
package com.alvoro.playerlibrary.ijk.Video.IjkViews;

import android.view.Surface;

/**
 * 画面View
 */
public interface IRenderView {

    /**
     * 设置Surface回调 , Surface已可用时立即回调
     */
    void setRenderCallback(IRenderCallback callback);

    interface IRenderCallback {

        void onSurfaceCreated(Surface surface);

        void onSurfaceDestroyed();
    }
}
