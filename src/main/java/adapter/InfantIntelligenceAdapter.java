/*
 * Shows one row per Category in a RecyclerView, with an icon, the category name and a marker view
 * that only the selected row shows. onBindViewHolder picks the icon by testing the name against a
 * fixed, ordered list of string resources. It wires both focus gain and click on the row layout to
 * the same MyOnClickListener callback, so moving focus with the remote reports a row the same way
 * pressing it does. setSelected and the selected field together decide which single row shows the
 * marker.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyOnClickListener;

import com.welsanor.view.gelingtv.R;

import java.util.List;

import model.Category;

import utils.PhoneUtils;

public class InfantIntelligenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setOnClickListener is called; the focus and click handlers check for null
     * and do nothing without it.
     */
    private MyOnClickListener listener;
    private List<Category> categoryList;
    Activity mContext;
    private LayoutInflater inflater;
    /**
     * Index of the row whose marker view is visible; starting at 0 marks the first row before any
     * setSelected call.
     */
    private int selected = 0;

    /**
     * @param mContext  上下文
     * @param categorie 分类名称
     */
    public InfantIntelligenceAdapter(Activity mContext, List<Category> categorie) {
        this.mContext = mContext;
        this.categoryList = categorie;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置选中
     *
     * @param newSelected 新选中
     */
    public void setSelected(final int newSelected) {
        // Both rows are only queued for rebinding here, and they rebind on a later layout pass
        // after selected already holds the new index. The old row then hides its marker and the
        // new row shows it; passing the current index just refreshes that row twice.
        notifyItemChanged(newSelected);
        notifyItemChanged(selected);
        selected = newSelected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chidren_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        Category category = categoryList.get(position);

        // Checks run in this order and the first resource text contained in the name wins. A name
        // that contains none of them leaves the icon as the recycled holder last had it.
        if (category.name.indexOf(mContext.getString(R.string.sinology_classics)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.guoxue_icon));
        } else if (category.name.indexOf(mContext.getString(R.string.story_lodge)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.gushi_icon));
        } else if (category.name.indexOf(mContext.getString(R.string.nursery_rhymes)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.erge_icon));
        } else if (category.name.indexOf(mContext.getString(R.string.family_paradise)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.qinzi_icon));
        } else if (category.name.indexOf(mContext.getString(R.string.safety_knowledge)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.anquan_icon));
        } else if (category.name.indexOf(mContext.getString(R.string.soul_english)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.welsanor_icon));
        } else if (category.name.indexOf(mContext.getString(R.string.happy_anime)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.huanle_icon));
        } else if (category.name.indexOf(mContext.getString(R.string.spiritual_recommendation)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.nav_ico1));
        } else if (category.name.indexOf(mContext.getString(R.string.simultaneous_transcription)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.nav_ico_2));
        } else if (category.name.indexOf(mContext.getString(R.string.micro_class)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.nav_ico_3));
        } else if (category.name.indexOf(mContext.getString(R.string.comprehensive_development)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.nav_ico_4));
        }
        holder.item_name.setText(category.name);
        // Tag joins position and name, e.g. position 3 with name "abc" gives "3:abc".
        holder.item_layout.setTag(position + ":" + category.name);
        // Only gaining focus fires the callback; losing focus is ignored.
        holder.item_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && listener != null) {
                    // position is the value captured when this row was bound, not looked up again
                    // when the event fires.
                    listener.OnClick(holder.item_name, holder.item_layout, position);
                }
            }
        });
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick(holder.item_name, holder.item_layout, position);
                }
            }
        });
        // Both branches are needed because holders are reused, so a row that was selected earlier
        // must have its marker hidden again.
        if (position == selected) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return categoryList == null ? 0 : categoryList.size();
    }

    /**
     * 设置点击监听
     *
     * @param listener 监听
     */
    public void setOnClickListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView item_icon;
        public TextView item_name;
        public RelativeLayout item_layout;
        /**
         * Marker view toggled by the selected index in onBindViewHolder.
         */
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            // 界面控件绑定
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            view = itemView.findViewById(R.id.view);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_children_layout);
        }
    }
}
