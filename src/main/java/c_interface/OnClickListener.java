/*
 * Callback for a clicked list row, given the view and its adapter position.
 */
package c_interface;

import android.view.View;

/**
 * 列表项点击监听
 */
public interface OnClickListener {
    void OnClick(View v, int position);
}
