/*
 * Makes a RelativeLayout selectable by remote and animates it on focus changes. Gaining focus
 * scales it to 105% over 150 ms and, when isPadding is set, adds 4 dp of padding on every side.
 * Losing focus scales it back and sets the padding to 0.
 */
package widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 网格条目：可获得焦点，获得焦点时放大；isPadding 时再留出一圈内边距，露出背景选择器的焦点边框
 */
public class FocusRelativeLayout extends RelativeLayout {

    private boolean isPadding = true;

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }

    /**
     * This takes effect at the next focus change.
     */
    public void setIsPadding(boolean isPadding) {
        this.isPadding = isPadding;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        float scale = gainFocus ? 1.05f : 1.0f;
        animate().scaleX(scale).scaleY(scale).setDuration(150).start();
        // At density 2 this gives 8 px on each side. Every focus change overwrites any padding set
        // in the layout file.
        int padding = gainFocus && isPadding ? (int) (4 * getResources().getDisplayMetrics().density) : 0;
        setPadding(padding, padding, padding, padding);
    }
}
