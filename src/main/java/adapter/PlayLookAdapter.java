/*
 * Lists Video entries for the player screen as text rows, each with a badge icon shown only for
 * some videos. Gaining focus on a name reports the row to a MyFocusChangeListener, and a click
 * reports it to an OnClickListener. The row whose index was passed as selected asks for focus when
 * it is bound, so the list opens focused on that entry. Both listeners are optional and are
 * null-checked before use.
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

import c_interface.MyFocusChangeListener;
import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;
import com.velrevex.tv.greendao.bean.Video;

import java.util.List;

public class PlayLookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnClickListener listener;
    private List<Video> courses;
    Activity mContext;
    private LayoutInflater inflater;
    /**
     * When true, every bound row hides its badge and the video is marked paid in the shared list.
     */
    private boolean isPay = false;
    /**
     * Index of the row that requests focus when it is bound, taken from the constructor.
     */
    private int selected = 0;
    private MyFocusChangeListener myFocusChangeListener;
    /**
     * @param mContext  上下文
     * @param courses 视频列表
     */
    public PlayLookAdapter(Activity mContext, List<Video> courses, int selected) {
        this.mContext = mContext;
        this.courses = courses;
        this.selected = selected;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.play_look_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        final Video course = courses.get(position);
        final String name = course.name;
        holder.item_name.setText(name);
        // isPay takes priority and also writes is_pay = 1 into the Video object, so the change
        // persists in the caller's list.
        if (isPay) {
            holder.isVip.setVisibility(View.INVISIBLE);
            course.is_pay = 1;
        } else if (course.is_free != 0 && course.is_pay != 1) {
            holder.isVip.setVisibility(View.VISIBLE);
        } else {
            holder.isVip.setVisibility(View.INVISIBLE);
        }
        holder.item_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is reported, and focus is then requested again on the same
                // view after the callback.
                if (hasFocus && myFocusChangeListener != null) {
                    myFocusChangeListener.onFocusChange(v, position, hasFocus);
                    v.requestFocus();
                }
            }
        });
        holder.item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick(v, position);
                }
            }
        });
        // There is no else branch, so other rows do not clear focus; only the selected row
        // actively asks for it.
        if (position == selected) {
            holder.item_name.requestFocus();
        }
        // Tag is the Integer position, not a string.
        holder.item_layout.setTag(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return courses == null ? 0 : courses.size();
    }

    /**
     * 设置点击监听
     *
     * @param listener 监听
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView item_name;
        public ImageView isVip;
        public RelativeLayout item_layout;

        public ViewHolder(View view) {
            super(view);
            item_layout = (RelativeLayout) view.findViewById(R.id.item_play_layout);
            item_name = (TextView) view.findViewById(R.id.play_item_name);
            isVip = (ImageView) view.findViewById(R.id.isVip);
        }
    }

    public void setMyFocusChangeListener(MyFocusChangeListener myFocusChangeListener) {
        this.myFocusChangeListener = myFocusChangeListener;
    }
}
