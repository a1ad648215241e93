/*
 * Lists the quality levels that one PlayableObject actually offers, marks the level now playing,
 * and reports clicks on any other level. No rows appear until updateVideoQualitySource runs. That
 * call rebuilds qualityPairs from the non-empty sources and stores the object and current level,
 * which onBindViewHolder, onClick and onFocusChange all read. Each row pairs a display label with
 * a level number from 0 to 2. Selection and highlighting compare against that number, never
 * against the row position.
 */
package com.alvoro.playUI;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoro.playerlibrary.ijk.Video.PlayableObject;
import com.welsanor.view.gelingtv.R;

import java.util.ArrayList;

/**
 * 画质选择列表
 */

public final class DisplayQualityAdapter extends RecyclerView.Adapter {

    public interface Callback {
        /**
         * 画质点击的回调
         *
         * @param qualityLevel 画质等级 , 0 = 标清  1 = 高清  2 = 超清
         */
        void onVideoQualityClicked(@NonNull PlayableObject playableObject, int qualityLevel);
    }

    private PlayableObject playableObject = null;
    /**
     * This holds a level number that is compared with Pair.second, not a list position. For
     * example, if only the high and super sources exist, the rows sit at positions 0 and 1 but
     * carry levels 1 and 2.
     */
    private int currentQuality = 0;
    /**
     * Each entry pairs a label with its level, and entries are always added in ascending level
     * order.
     */
    private ArrayList<Pair<String, Integer>> qualityPairs = new ArrayList<>();
    private Callback callback;

    public DisplayQualityAdapter(Callback callback) {
        this.callback = callback;
    }

    /**
     * 刷新画质信息
     *
     * @param currentQuality 当前画质
     */
    public void updateVideoQualitySource(@NonNull PlayableObject playableObject, int currentQuality) {
        // The list is cleared first so that a repeated update replaces the rows instead of
        // appending duplicates.
        qualityPairs.clear();
        // TextUtils.isEmpty treats null and "" the same way, so a source that is null or empty
        // gets no row.
        if (!TextUtils.isEmpty(playableObject.getNormalSource())) qualityPairs.add(new Pair<String, Integer>("标清", 0));
        if (!TextUtils.isEmpty(playableObject.getHighSource())) qualityPairs.add(new Pair<String, Integer>("高清", 1));
        if (!TextUtils.isEmpty(playableObject.getSuperSource())) qualityPairs.add(new Pair<String, Integer>("超清", 2));
        this.currentQuality = currentQuality;
        this.playableObject = playableObject;
        // A full refresh is needed because both the row set and the highlighted row may have
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quality, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Pair<String, Integer> source = qualityPairs.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.qualityName.setText(source.first);

        //设置当前画质显示背景
        viewHolder.itemView.setBackgroundColor(source.second == currentQuality ? Color.argb(100, 0, 0, 200) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return qualityPairs == null ? 0 : qualityPairs.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        TextView qualityName;

        ViewHolder(View itemView) {
            super(itemView);
            qualityName = (TextView) itemView.findViewById(R.id.textView_videoQuality);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // Pair.second is an Integer, and comparing it with the int currentQuality unboxes it,
            // so the two values are compared numerically. Clicking the level already playing does
            // nothing.
            if (qualityPairs.get(getAdapterPosition()).second != currentQuality) {
                // The level number is sent, not the row. With only the high and super sources
                // present, tapping row 0 sends 1.
                callback.onVideoQualityClicked(playableObject, qualityPairs.get(getAdapterPosition()).second);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A focused row (hasFocus true) gets translucent white. When focus leaves, the current
            // level's row gets its blue marker back, matching onBindViewHolder.
            v.setBackgroundColor(hasFocus ? Color.argb(100, 255, 255, 255) : Color.TRANSPARENT);
            if (!hasFocus) {
                if (qualityPairs.get(getAdapterPosition()).second == currentQuality) {
                    v.setBackgroundColor(Color.argb(100, 0, 0, 200));
                }
            }
        }
    }
}
