/*
 * Callback for list rows whose focus changes, carrying the view, its adapter position and the new
 * focus state.
 */
package c_interface;

import android.view.View;

/**
 * 列表项焦点变化监听
 */
public interface MyFocusChangeListener {
    void onFocusChange(View v, int position, boolean hasFocus);
}
