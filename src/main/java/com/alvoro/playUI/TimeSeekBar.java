/*
 * A SeekBar that records whether a finger is currently down on it and holds a seeking flag that
 * callers set themselves. setProgress logs each update before passing it on. Neither flag changes
 * how the bar behaves.
 */
package com.alvoro.playUI;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 时间进度条
 */

public final class TimeSeekBar extends AppCompatSeekBar{

    /**
     * isTouching holds from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. isSeeking changes only
     * through setSeeking.
     */
    private boolean isTouching = false;
    private boolean isSeeking = false;

    public TimeSeekBar(Context context) {
        super(context);
    }

    public TimeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Each call logs the seeking flag as 1 or 0, along with the new progress and the maximum.
        Log.d("进度条", String.format("Seeking：%d 当前进度：%d 总进度：%d",(isSeeking ? 1 : 0),progress , getMax()));

        super.setProgress(progress);
    }

    public boolean isSeeking() {
        return isSeeking;
    }

    public void setSeeking(boolean seeking) {
        isSeeking = seeking;
    }

    public boolean isTouching() {
        return isTouching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
        }
        // Every event still goes to the base class, so dragging works as usual; the switch only
        // records touch state.
        return super.onTouchEvent(event);
    }
}
