// Stand-in for the outside TV widget library com.open.androidtvwidget: leanback LinearLayoutManagerTV,
// the linear layout manager used with RecyclerViewTV.
package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class LinearLayoutManagerTV extends LinearLayoutManager {

    public LinearLayoutManagerTV(Context context) {
        super(context);
    }
}
