/*
 * Lists VipList entries as short text tabs, showing at most the first two characters of each name.
 * The selected tab gets a highlight background. The starting selection comes from moduleId, and
 * setSelected moves it later. Gaining focus on a tab reports its position to a MyOnClickListener,
 * so moving focus with the remote switches tabs without a click.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyOnClickListener;

import com.welsanor.view.gelingtv.R;

import java.util.List;

import model.VipList;

public class VipOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MyOnClickListener listener;
    private List<VipList> vipOrders;
    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted tab; it is set from moduleId in the constructor.
     */
    private int selected = 0;
    private int moduleId;

    /**
     * @param mContext  上下文
     * @param orders 会员列表
     */
    public VipOrderAdapter(Activity mContext, List<VipList> orders, int moduleId) {
        this.mContext = mContext;
        this.vipOrders = orders;
        this.moduleId = moduleId;
        // moduleId counts from 1, e.g. moduleId 3 selects index 2; zero or a negative value leaves
        // index 0.
        if (moduleId > 0) {
            selected = moduleId - 1;
        } else if (moduleId == 0){
            selected = 0;
        }
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置选中
     *
     * @param newSelected 新选中
     */
    public void setSelected(final int newSelected) {
        // Both rows rebind on a later layout pass, after selected holds the new index, so the old
        // tab loses its highlight and the new one gains it.
        notifyItemChanged(newSelected);
        notifyItemChanged(selected);
        selected = newSelected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vip_order_adapter_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        VipList vip = vipOrders.get(position);
        // Names longer than one character are cut to two, e.g. "abc" shows "ab"; a one-character
        // or empty name is shown as is.
        if (vip.name.length() > 1) {
            holder.item_name.setText(vip.name.substring(0, 2));
        } else {
            holder.item_name.setText(vip.name);
        }
        // Tag joins position and the full name, e.g. "1:abc".
        holder.item_layout.setTag(position + ":" + vip.name);
        holder.item_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && listener != null) {
                    // Passes null as the second argument, so the listener must handle a missing
                    // layout.
                    listener.OnClick(holder.item_name, null, position);
                }
            }
        });
        // Clearing the background in the else branch is needed because holders are reused across
        // positions.
        if (position == selected) {
            holder.item_name.setBackgroundResource(R.drawable.left_bnt);
        } else {
            holder.item_name.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return vipOrders == null ? 0 : vipOrders.size();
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

        public TextView item_name;
        public RelativeLayout item_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            // 界面控件绑定
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_children_layout);
        }
    }
}
