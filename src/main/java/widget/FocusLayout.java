/*
 * A LinearLayout made focusable and clickable in its constructor, so a remote can select it.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 左侧分类栏的条目：可获得焦点的布局，焦点样式由背景选择器显示
 */
public class FocusLayout extends LinearLayout {

    public FocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }
}
