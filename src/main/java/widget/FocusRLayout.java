/*
 * A RelativeLayout made focusable and clickable in its constructor, so a remote can select it.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可获取焦点的列表项布局，焦点框据此类型识别列表项
 */
public class FocusRLayout extends RelativeLayout {

    public FocusRLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }
}
