/*
 * Binds the category list to a vertical bar of focusable tags that show each category's name.
 * Moving focus onto a tag and clicking it both invoke the same OnClickListener with the tag's
 * position. Moving through the bar therefore selects categories as the user goes, without waiting
 * for a press.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c_interface.OnClickListener;

import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.welsanor.view.gelingtv.R;

import java.util.List;

import model.Category;

import widget.FocusLayout;

/**
 * 左侧分类栏：条目获得焦点或被点击时都回调同一个监听，条目的 tag 是它的位置
 */
public class LeftTagAdapter extends OpenPresenter {

    /**
     * Shared by the focus and click paths, so one handler serves both; while null, both are
     * ignored.
     */
    private OnClickListener listener;
    private List<Category> categoryList;
    private LayoutInflater inflater;

    /**
     * @param mContext   上下文
     * @param categories 分类
     */
    public LeftTagAdapter(Context mContext, List<Category> categories) {
        this.categoryList = categories;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeftTagAdapter.ViewHolder(inflater.inflate(R.layout.left_tag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder holder1, final int position) {
        LeftTagAdapter.ViewHolder holder = (LeftTagAdapter.ViewHolder) holder1;
        holder.tag_name.setText(categoryList.get(position).name);
        // Stores the position on the layout so that code given only the view can recover the
        // index.
        holder.tag_layout.setTag(position);
        holder.tag_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus fires the callback; losing focus does nothing, so each move
                // produces one call, for the newly focused tag.
                if (hasFocus && listener != null) {
                    listener.OnClick(v, position);
                }
            }
        });
        holder.tag_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null category list gives zero rows instead of throwing.
        return categoryList == null ? 0 : categoryList.size();
    }

    /**
     * 设置点击监听
     *
     * @param listener 监听
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends OpenPresenter.ViewHolder {

        public FocusLayout tag_layout;
        public TextView tag_name;

        public ViewHolder(View view) {
            super(view);
            tag_layout = (FocusLayout) view.findViewById(R.id.tag_layout);
            tag_name = (TextView) view.findViewById(R.id.tag_name);
        }
    }
}
