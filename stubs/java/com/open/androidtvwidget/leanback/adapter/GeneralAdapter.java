// Stand-in for the outside TV widget library com.open.androidtvwidget: leanback GeneralAdapter, a
// RecyclerView adapter that hands creation, binding and the count to an OpenPresenter.
package com.open.androidtvwidget.leanback.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.open.androidtvwidget.leanback.mode.OpenPresenter;

public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.ViewHolder> {

    private final OpenPresenter mPresenter;

    public GeneralAdapter(OpenPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mPresenter.onCreateViewHolder(parent, viewType));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mPresenter.onBindViewHolder(holder.presenterHolder, position);
    }

    @Override
    public int getItemCount() {
        return mPresenter == null ? 0 : mPresenter.getItemCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final OpenPresenter.ViewHolder presenterHolder;

        ViewHolder(OpenPresenter.ViewHolder presenterHolder) {
            super(presenterHolder.view);
            this.presenterHolder = presenterHolder;
        }
    }
}
