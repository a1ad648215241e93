/*
 * Adds spacing below every RecyclerView item and, in grids, to the left of each item that is not
 * first in its row.
 */
package utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项间距：每项下方留 space，多列时除首列外左侧也留 space
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int column;

    public SpaceItemDecoration(int space, int column) {
        this.space = space;
        this.column = column;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // With column 3, positions 1, 2, 4 and 5 get a left space, while 0, 3 and 6 do not.
        if (column > 1 && parent.getChildAdapterPosition(view) % column != 0) {
            outRect.left = space;
        }
    }
}
