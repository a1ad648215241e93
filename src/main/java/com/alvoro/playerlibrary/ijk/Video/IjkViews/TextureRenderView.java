/*
 * Supplies a TextureView's Surface to one IRenderCallback. The Surface is wrapped when the texture
 * becomes available and kept, so a callback registered later receives it at once. When the texture
 * is destroyed, the callback is told first and only then is the Surface released.
 */
package com.alvoro.playerlibrary.ijk.Video.IjkViews;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * TextureView画面
 */
public final class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {

    private IRenderCallback callback;
    /**
     * Null until the texture is available, and null again after it is destroyed.
     */
    private Surface surface;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setRenderCallback(IRenderCallback callback) {
        this.callback = callback;
        if (callback != null && surface != null) {
            callback.onSurfaceCreated(surface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (callback != null) {
            callback.onSurfaceCreated(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (callback != null) {
            callback.onSurfaceDestroyed();
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
