/*
 * Shows grade classes as a row of text items and tracks one selected position, which is drawn with
 * a highlight background. Each holder reports clicks and focus changes through onSelected. That
 * method asks the Callback whether the change is accepted, and only a true result moves the
 * selection and redraws the list. The selection starts at position 0 and is kept by position, not
 * by id, so it is not reset when updateSource replaces the data.
 */
package adapter.MainPage;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

import java.util.ArrayList;

import model.NClass;

/**
 * 首页年级adapter
 */
public final class MainPageClassAdapter extends RecyclerView.Adapter {
    @NonNull
    private final Callback callback;
    private final int DEFAULT_POSITION = 0;
    private final ArrayList<NClass> source = new ArrayList<>();
    private int selectedPosition = DEFAULT_POSITION;

    public MainPageClassAdapter(@NonNull Callback callback) {
        this.callback = callback;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not shown until the next call.
     */
    public void updateSource(@NonNull ArrayList<NClass> source) {
        this.source.clear();
        this.source.addAll(source);
        notifyDataSetChanged();
    }


    public void updateSelectedPosition(int selectedPosition) {
        // Redraws only when the position really changes, so selecting the same item again does
        // nothing.
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            return null;
        } else {
            return new ClassTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.n_main_class_textview, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            final ClassTextViewHolder classTextViewHolder = (ClassTextViewHolder) holder;
            final boolean isCurrentSelectedItem = selectedPosition == position;
            classTextViewHolder.textView.setText(source.get(position).getName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A resource id of 0 removes the background, so every unselected row loses the
                // highlight. Below Jelly Bean the background is not touched at all.
                classTextViewHolder.itemView.setBackgroundResource(isCurrentSelectedItem ? R.drawable.yinianji_ico : 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return source.size();
    }

    public interface Callback {
        boolean onClassChanged(String id, int position, TextView v);

    }

    private final class ClassTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        final TextView textView;

        ClassTextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.main_page_class_textview);
            textView.setOnFocusChangeListener(this);
            textView.setOnClickListener(this);
        }

        private void onSelected(int position) {
            // The range check drops RecyclerView.NO_POSITION (-1) and positions left stale after
            // the data shrinks.
            if (position >= 0 && position < source.size()) {
                boolean result = callback.onClassChanged(source.get(position).getId(), position, textView);
                if (result) {
                    updateSelectedPosition(position);
                }
            }
        }

        @Override
        public void onClick(View v) {
            onSelected(getAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // This runs on focus loss as well as focus gain, since hasFocus is not checked. A
            // rejected change returns false and leaves the highlight where it was.
            onSelected(getAdapterPosition());
        }
    }
}
