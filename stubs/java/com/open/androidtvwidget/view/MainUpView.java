// Stand-in for the outside TV widget library com.open.androidtvwidget: MainUpView, the focus frame
// drawn over the focused view. It hands the work to its effect bridge (OpenEffectBridge by default).
package com.open.androidtvwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.open.androidtvwidget.bridge.OpenEffectBridge;

public class MainUpView extends View {

    private OpenEffectBridge mEffectBridge;

    public MainUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEffectBridge(new OpenEffectBridge());
    }

    public void setEffectBridge(OpenEffectBridge effectBridge) {
        mEffectBridge = effectBridge;
        if (mEffectBridge != null) {
            mEffectBridge.onInitBridge(this);
        }
        invalidate();
    }

    public OpenEffectBridge getEffectBridge() {
        return mEffectBridge;
    }

    public void setUpRectResource(int resId) {
        if (mEffectBridge != null)
            mEffectBridge.setUpRectResource(resId);
    }

    public void setDrawUpRectPadding(RectF rectF) {
        if (mEffectBridge != null)
            mEffectBridge.setDrawUpRectPadding(rectF);
    }

    public void setFocusView(View view, float scale) {
        if (mEffectBridge != null)
            mEffectBridge.setFocusView(view, scale);
    }

    public void setFocusView(View newView, View oldView, float scale) {
        setFocusView(newView, scale);
        if (oldView != newView)
            setUnFocusView(oldView);
    }

    public void setUnFocusView(View view) {
        if (mEffectBridge != null)
            mEffectBridge.setUnFocusView(view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The frame keeps following its view when this view is laid out again elsewhere.
        if (mEffectBridge != null)
            mEffectBridge.moveFrame(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mEffectBridge != null)
            mEffectBridge.onDrawMainUpView(canvas);
    }
}
