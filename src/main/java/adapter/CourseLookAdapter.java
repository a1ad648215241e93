/*
 * Binds a list of Video lessons to focusable rows that show the lesson name and a badge image. The
 * badge is visible only for one combination of the is_free and is_pay flags. Focus gains and
 * clicks are passed to two separate listeners, each set through its own setter. Either listener
 * may be left unset, and the matching event is then ignored.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyFocusChangeListener;
import c_interface.OnClickListener;

import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.velrevex.tv.greendao.bean.Video;
import com.welsanor.view.gelingtv.R;

import java.util.List;

/**
 * 课程课时列表：名称与收费标记（is_free 1 且 is_pay 0 时显示）
 */
public class CourseLookAdapter extends OpenPresenter {

    /**
     * Receives row clicks with the bound position; it is optional and may be set before or after
     * binding, because the click handler reads the field when the click happens.
     */
    private OnClickListener listener;
    /**
     * Called only when a row gains focus, never when it loses focus.
     */
    private MyFocusChangeListener myFocusChangeListener;
    private List<Video> videos;
    Activity mContext;
    private LayoutInflater inflater;

    /**
     * @param mContext 上下文
     * @param videos   视频列表
     */
    public CourseLookAdapter(Activity mContext, List<Video> videos) {
        this.mContext = mContext;
        this.videos = videos;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.course_look_item, parent, false);
        return new CourseLookAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder holder1, final int position) {
        final CourseLookAdapter.ViewHolder holder = (CourseLookAdapter.ViewHolder) holder1;
        // Throws if position is outside the list, so the list must not shrink without the host
        // refreshing the view.
        Video video = videos.get(position);
        holder.item_name.setText(video.name);
        // The badge is visible only when is_free is 1 and is_pay is 0. Any other pair, such as
        // is_free 1 with is_pay 1, makes it INVISIBLE, so it still takes up space and the row
        // layout does not shift.
        holder.isVip.setVisibility(video.is_free == 1 && video.is_pay == 0 ? View.VISIBLE : View.INVISIBLE);
        // The row's tag holds its adapter position, so code that has only the view can find the
        // index.
        holder.item_layout.setTag(position);
        holder.item_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && myFocusChangeListener != null) {
                    // The position is the one captured at bind time, so it stays correct only
                    // while the row is not rebound to another index.
                    myFocusChangeListener.onFocusChange(v, position, hasFocus);
                }
            }
        });
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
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
        return videos == null ? 0 : videos.size();
    }

    /**
     * 设置点击监听
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setMyFocusChangeListener(MyFocusChangeListener myFocusChangeListener) {
        this.myFocusChangeListener = myFocusChangeListener;
    }

    class ViewHolder extends OpenPresenter.ViewHolder {

        public RelativeLayout item_layout;
        public TextView item_name;
        public ImageView isVip;

        public ViewHolder(View view) {
            super(view);
            item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
            item_name = (TextView) view.findViewById(R.id.item_name);
            isVip = (ImageView) view.findViewById(R.id.isVip);
        }
    }
}
