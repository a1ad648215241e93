// Stand-in for the outside TV widget library com.open.androidtvwidget: leanback OpenPresenter, the
// item presenter that GeneralAdapter turns into a RecyclerView adapter.
package com.open.androidtvwidget.leanback.mode;

import android.view.View;
import android.view.ViewGroup;

public abstract class OpenPresenter {

    public abstract int getItemCount();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder viewHolder, int position);

    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }
}
