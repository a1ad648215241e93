// Stand-in for the outside TV widget library com.open.androidtvwidget: OpenEffectBridge, the default
// bridge of MainUpView. It scales the focused view and moves/resizes the MainUpView over it, drawing
// the up-rect drawable there.
package com.open.androidtvwidget.bridge;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class OpenEffectBridge {

    private View mMainUpView;
    private int mUpRectResId;
    private Drawable mDrawableUpRect;
    private final RectF mDrawUpRectPadding = new RectF();
    private int mTranDurAnimTime = 300;
    private View mFocusView;
    private float mScale = 1.0f;

    public void onInitBridge(View mainUpView) {
        mMainUpView = mainUpView;
        if (mUpRectResId != 0)
            setUpRectResource(mUpRectResId);
    }

    public void setUpRectResource(int resId) {
        mUpRectResId = resId;
        if (mMainUpView != null) {
            mDrawableUpRect = resId == 0 ? null : mMainUpView.getContext().getDrawable(resId);
            moveFrame(true);
            mMainUpView.invalidate();
        }
    }

    /** Positive values draw the frame that much inside the view's bounds (beyond the drawable's own padding). */
    public void setDrawUpRectPadding(RectF rectF) {
        mDrawUpRectPadding.set(rectF);
        moveFrame(true);
    }

    public void setDrawUpRectPadding(int size) {
        setDrawUpRectPadding(new RectF(size, size, size, size));
    }

    public void setTranDurAnimTime(int time) {
        mTranDurAnimTime = time;
    }

    /** true hides the frame, false shows it. */
    public void setVisibleWidget(boolean isHide) {
        if (mMainUpView != null)
            mMainUpView.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
    }

    public void setFocusView(View view, float scale) {
        if (view == null)
            return;
        mFocusView = view;
        mScale = scale;
        view.animate().scaleX(scale).scaleY(scale).setDuration(mTranDurAnimTime).start();
        moveFrame(true);
    }

    public void setUnFocusView(View view) {
        if (view == null)
            return;
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(mTranDurAnimTime).start();
    }

    /** Places the MainUpView over the (scaled) focused view; resize also sets its width and height. */
    public void moveFrame(boolean resize) {
        View frame = mMainUpView;
        View target = mFocusView;
        if (frame == null || target == null || !target.isAttachedToWindow() || !(frame.getRootView() instanceof ViewGroup))
            return;
        ViewGroup root = (ViewGroup) frame.getRootView();
        Rect from = new Rect();
        Rect to = new Rect();
        try {
            frame.getDrawingRect(from);
            root.offsetDescendantRectToMyCoords(frame, from);
            target.getDrawingRect(to);
            root.offsetDescendantRectToMyCoords(target, to);
        } catch (IllegalArgumentException e) {
            return; // the view is not in the same window any more
        }
        int width = (int) (target.getWidth() * mScale);
        int height = (int) (target.getHeight() * mScale);
        Rect out = outerInsets();
        frame.setTranslationX(to.left - from.left - (width - target.getWidth()) / 2 - out.left);
        frame.setTranslationY(to.top - from.top - (height - target.getHeight()) / 2 - out.top);
        ViewGroup.LayoutParams lp = frame.getLayoutParams();
        if (resize && lp != null) {
            int w = Math.max(0, width + out.left + out.right);
            int h = Math.max(0, height + out.top + out.bottom);
            if (lp.width != w || lp.height != h) {
                lp.width = w;
                lp.height = h;
                frame.setLayoutParams(lp);
            }
        }
        frame.invalidate();
    }

    /** How far the frame reaches outside the focused view: the drawable's padding less the draw padding. */
    private Rect outerInsets() {
        Rect padding = new Rect();
        if (mDrawableUpRect != null)
            mDrawableUpRect.getPadding(padding);
        return new Rect(padding.left - (int) mDrawUpRectPadding.left, padding.top - (int) mDrawUpRectPadding.top,
                padding.right - (int) mDrawUpRectPadding.right, padding.bottom - (int) mDrawUpRectPadding.bottom);
    }

    public void onDrawMainUpView(Canvas canvas) {
        if (mDrawableUpRect != null && mMainUpView != null && mFocusView != null) { // no frame before a view is focused
            mDrawableUpRect.setBounds(0, 0, mMainUpView.getWidth(), mMainUpView.getHeight());
            mDrawableUpRect.draw(canvas);
        }
    }
}
