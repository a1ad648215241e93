// Stand-in for GSYVideoPlayer 1.x (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer): the
// player view with its bottom bar (time, progress) and a thin bottom progress line, updated while
// playing. mBottomContainer and setStateAndUi are public, as the app reads them.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

import java.util.Locale;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public ViewGroup mBottomContainer;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView, mTotalTimeTextView;
    protected ProgressBar mBottomProgressBar;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING && player() != null) {
                setTextAndProgress(player().getCurrentPosition(), player().getDuration());
                mHandler.postDelayed(this, 300);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // This stub builds only the bottom bar and the thin progress line in code.
        // StandardGSYVideoPlayer instead inflates a layout that also has a start button, a title
        // and a back button.
        setBackgroundColor(Color.BLACK);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x99000000);
        mCurrentTimeTextView = new TextView(context);
        mCurrentTimeTextView.setTextColor(Color.WHITE);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mTotalTimeTextView = new TextView(context);
        mTotalTimeTextView.setTextColor(Color.WHITE);
        bottom.addView(mCurrentTimeTextView);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(mTotalTimeTextView);
        bottom.setVisibility(INVISIBLE);
        mBottomContainer = bottom;
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mBottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBottomProgressBar.setMax(100);
        addView(mBottomProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4, Gravity.BOTTOM));
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        mHandler.removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) {
            mHandler.post(progressTask);
        } else if (state == CURRENT_STATE_NORMAL) {
            setTextAndProgress(0, 0);
        }
    }

    protected void setTextAndProgress(long position, long duration) {
        int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
        mProgressBar.setProgress(progress);
        mBottomProgressBar.setProgress(progress);
        mCurrentTimeTextView.setText(stringForTime(position));
        mTotalTimeTextView.setText(stringForTime(duration));
    }

    protected static String stringForTime(long timeMs) {
        // This stub always prints minutes and seconds, so 3,725,000 ms gives 3725 s and shows as
        // "62:05". GSYVideoPlayer's own formatter adds an hours field once the time reaches an
        // hour.
        long seconds = timeMs / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
