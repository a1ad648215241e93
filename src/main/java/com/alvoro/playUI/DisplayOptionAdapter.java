/*
 * Shows a fixed two-row menu in a RecyclerView and reports which row was clicked. Each row
 * displays one option label, and a click passes that same label string to the Callback. The
 * receiver can compare the label with the two public constants to tell the options apart. The
 * constructor fills the label array once, so the row count and order never change afterwards. A
 * row turns translucent white while it has focus.
 */
package com.alvoro.playUI;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

/**
 * 设置要素列表
 */

public final class DisplayOptionAdapter extends RecyclerView.Adapter {

    /**
     * Each constant is both the text shown on its row and the exact value handed to
     * onDisplayOptionClicked, so a receiver can match the click with equals against these
     * constants.
     */
    public static final String OPTION_NAME_QUALITY = "设置分辨率";
    public static final String OPTION_NAME_VIDEOS = "浏览播放列表";

    public interface Callback {
        /**
         * 设置要素点击的回调
         *
         * @param name 要素的名称
         */
        void onDisplayOptionClicked(final @NonNull String name);
    }

    private String[] optionsName = null;
    private Callback callback;

    public DisplayOptionAdapter(Callback callback) {
        this.callback = callback;
        // The array order sets the row order: the quality option is at position 0 and the playlist
        // option at position 1.
        optionsName = new String[]{OPTION_NAME_QUALITY, OPTION_NAME_VIDEOS};
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_display_option, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String optionName = optionsName[position];
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.optionNameTV.setText(optionName);
    }

    @Override
    public int getItemCount() {
        // With the array built in the constructor this returns 2.
        return optionsName == null ? 0 : optionsName.length;
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        TextView optionNameTV;

        ViewHolder(View itemView) {
            super(itemView);
            optionNameTV = (TextView) itemView.findViewById(R.id.textView_optionName);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            // The click handler passes the label at the row's current adapter position, not the
            // position itself, so the receiver never needs to know the row order.
            callback.onDisplayOptionClicked(optionsName[getAdapterPosition()]);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // When hasFocus is true the row gets a translucent white, alpha 100 of 255; otherwise
            // the background is cleared to 0, fully transparent.
            itemView.setBackgroundColor(hasFocus ? Color.argb(100, 255, 255, 255) : Color.TRANSPARENT);
        }
    }
}
