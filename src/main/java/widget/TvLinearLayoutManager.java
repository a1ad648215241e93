/*
 * Adds nothing to LinearLayoutManager; its only constructor hands orientation and the
 * reverse-layout flag straight to the superclass.
 */
package widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * TvRecyclerView 的线性布局管理器
 */
public class TvLinearLayoutManager extends LinearLayoutManager {

    public TvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
