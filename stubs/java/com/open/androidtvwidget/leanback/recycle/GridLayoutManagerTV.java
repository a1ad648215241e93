// Stand-in for the outside TV widget library com.open.androidtvwidget: leanback GridLayoutManagerTV,
// the grid layout manager used with RecyclerViewTV.
package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class GridLayoutManagerTV extends GridLayoutManager {

    public GridLayoutManagerTV(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManagerTV(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
