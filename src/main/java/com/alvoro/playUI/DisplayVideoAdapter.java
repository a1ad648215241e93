/*
 * Shows a playlist of PlayableObject rows, each with its name, a VIP icon for paid items, and a
 * blue background on the row that is playing. The playing row is found by comparing names with
 * playingVideoName. updatePlayingVideoName changes that name and redraws every row. A click is
 * forwarded with the object and its position only after a playing name has been set, and only when
 * the clicked row is not the playing one.
 */
package com.alvoro.playUI;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoro.playerlibrary.ijk.Video.PlayableObject;
import com.welsanor.view.gelingtv.R;

import java.util.ArrayList;

/**
 * 视频列表
 */

public final class DisplayVideoAdapter extends RecyclerView.Adapter {

    public interface Callback {
        /**
         * 视频点击的回调
         *
         * @param position 视频位置
         */
        void onVideoClicked(@NonNull PlayableObject playableObject, int position);
    }

    /**
     * This stays null until updatePlayingVideoName is called. While it is null or empty, no row is
     * marked, because equals(null) is false. onClick also never fires the callback in that state.
     */
    private String playingVideoName = null;
    /**
     * The adapter keeps the caller's list itself, not a copy, so changes the caller makes to it
     * show up on the next bind.
     */
    private ArrayList<PlayableObject> playableObjects;
    private DisplayVideoAdapter.Callback callback;

    public DisplayVideoAdapter(ArrayList<PlayableObject> playableObjects, Callback callback) {
        this.playableObjects = playableObjects;
        this.callback = callback;
    }

    public void updatePlayingVideoName(@NonNull String videoName) {
        playingVideoName = videoName;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position >= 0) {
            final PlayableObject playableObject = playableObjects.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.videoName.setText(playableObject.getName());
            // GONE rather than INVISIBLE is used so that a hidden icon takes no space in the row.
            viewHolder.vipIcon.setVisibility(playableObject.isNeedPay() ? View.VISIBLE : View.GONE);

            // The match is by name, so two items with the same name would both be marked as
            // playing.
            viewHolder.itemView.setBackgroundColor(playableObject.getName().equals(playingVideoName) ? Color.argb(100, 0, 0, 200) : Color.TRANSPARENT);

        }
    }

    @Override
    public int getItemCount() {
        return playableObjects == null ? 0 : playableObjects.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        TextView videoName;
        ImageView vipIcon;

        ViewHolder(View itemView) {
            super(itemView);
            videoName = (TextView) itemView.findViewById(R.id.textView_videoName);
            vipIcon = (ImageView) itemView.findViewById(R.id.imageView_VIP_Icon);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            // Example: if "A" is playing, tapping "B" fires the callback, while tapping "A" or
            // tapping anything before a name is set does nothing.
            if (!TextUtils.isEmpty(playingVideoName)) { //已有正在播放的视频
                if (!playableObjects.get(getAdapterPosition()).getName().equals(playingVideoName)) { //不是正在播放的视频
                    callback.onVideoClicked(playableObjects.get(getAdapterPosition()), getAdapterPosition());
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v != null) {
                v.setBackgroundColor(hasFocus ? Color.argb(100, 255, 255, 255) : Color.TRANSPARENT);
                if (!hasFocus) {
                    // This repeats the test from onBindViewHolder, so the playing row gets its
                    // blue marker back once focus leaves it.
                    if (playableObjects.get(getAdapterPosition()).getName().equals(playingVideoName)) {
                        v.setBackgroundColor(Color.argb(100, 0, 0, 200));
                    }
                }

            }
        }
    }
}
