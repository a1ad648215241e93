/*
 * Callback for a clicked row that passes a section index and a position.
 */
package c_interface;

import android.view.View;

/**
 * 分组列表项点击监听
 */
public interface VipOnClickListener {
    void OnClick(View v, int section, int position);
}
