/*
 * Binds a list of strings to a plain RecyclerView, where each item's root view is a TextView.
 * Clicks are passed to a MyOnClickListener with a null second view. The first two items can carry
 * Integer tags, computed from tagBase, that other code can read from the view.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c_interface.MyOnClickListener;

import com.welsanor.view.gelingtv.R;

import java.util.List;

/**
 * 文字列表项（两列）；tagBase 不小于 0 时首行两项的标签为 tagBase、tagBase+1
 */
public class UserItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> items;
    /**
     * A negative value turns tagging off, and every item's tag is cleared.
     */
    private int tagBase;
    private LayoutInflater inflater;
    private MyOnClickListener listener;

    public UserItemAdapter(Activity mContext, List<String> items, int tagBase) {
        this.items = items;
        this.tagBase = tagBase;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnClickListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated user_page_item root must be a TextView, because binding casts itemView to
        // TextView.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.user_page_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView item = (TextView) holder.itemView;
        item.setText(items.get(position));
        // With tagBase 10, positions 0 and 1 get tags 10 and 11 and later positions get null. With
        // tagBase -1 every tag is null. Setting null on purpose clears a tag left on a recycled
        // view.
        item.setTag(tagBase >= 0 && position < 2 ? Integer.valueOf(tagBase + position) : null);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The second argument is always null here, and the position is the one
                    // captured when the item was bound.
                    listener.OnClick(v, null, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
