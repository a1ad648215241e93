package c_interface;

import android.view.View;

/**
 * 列表项点击/选中回调：view 为被点的控件，otherView 为相关的另一控件（可为 null），position 为位置
 */
public interface MyOnClickListener {
    void OnClick(View view, View otherView, int position);
}
