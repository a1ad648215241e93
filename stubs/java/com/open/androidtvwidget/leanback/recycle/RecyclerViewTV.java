// Stand-in for the outside TV widget library com.open.androidtvwidget: leanback RecyclerViewTV, a
// RecyclerView that reports item focus/click to its listeners, draws the focused item on top and can
// keep the focused item centred.
package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewTV extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(RecyclerViewTV parent, View itemView, int position);

        void onItemSelected(RecyclerViewTV parent, View itemView, int position);

        /** Called when scrolling stops, so a focus frame can follow the focused item. */
        void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewTV parent, View itemView, int position);
    }

    private OnItemListener mOnItemListener;
    private OnItemClickListener mOnItemClickListener;
    private boolean mSelectedItemCentered;

    private final ItemListener mItemListener = new ItemListener();

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setClipChildren(false);
        setClipToPadding(false);
        // The focused (scaled) item is drawn last, above its neighbours.
        setChildDrawingOrderCallback(new ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                int focused = indexOfChild(getFocusedChild());
                if (focused < 0) {
                    return i;
                }
                if (i == childCount - 1) {
                    return focused;
                }
                return i >= focused ? i + 1 : i;
            }
        });
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setSelectedItemAtCentered(boolean isCentered) {
        mSelectedItemCentered = isCentered;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (!child.hasOnClickListeners()) {
            child.setOnClickListener(mItemListener);
        }
        if (child.getOnFocusChangeListener() == null) {
            child.setOnFocusChangeListener(mItemListener);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        LayoutManager layout = getLayoutManager();
        if (mSelectedItemCentered && child != null && layout != null) {
            int dx = layout.canScrollHorizontally()
                    ? (child.getLeft() + child.getRight()) / 2 - (getPaddingLeft() + getWidth() - getPaddingRight()) / 2 : 0;
            int dy = layout.canScrollVertically()
                    ? (child.getTop() + child.getBottom()) / 2 - (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 : 0;
            if (dx != 0 || dy != 0) {
                smoothScrollBy(dx, dy);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View focused = getFocusedChild();
        if (state == SCROLL_STATE_IDLE && mOnItemListener != null && focused != null) {
            mOnItemListener.onReviseFocusFollow(this, focused, getChildAdapterPosition(focused));
        }
    }

    private class ItemListener implements View.OnClickListener, View.OnFocusChangeListener {
        @Override
        public void onClick(View itemView) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(RecyclerViewTV.this, itemView, getChildAdapterPosition(itemView));
            }
        }

        @Override
        public void onFocusChange(View itemView, boolean hasFocus) {
            if (mOnItemListener == null) {
                return;
            }
            if (hasFocus) {
                mOnItemListener.onItemSelected(RecyclerViewTV.this, itemView, getChildAdapterPosition(itemView));
            } else {
                mOnItemListener.onItemPreSelected(RecyclerViewTV.this, itemView, getChildAdapterPosition(itemView));
            }
        }
    }
}
