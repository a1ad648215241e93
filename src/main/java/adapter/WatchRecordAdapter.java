/*
 * Binds the watched Video records to rows that show each video's name. A click on a row is passed
 * to a VipOnClickListener. No focus handling or position tag is set here.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.VipOnClickListener;

import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.velrevex.tv.greendao.bean.Video;
import com.welsanor.view.gelingtv.R;

import java.util.List;

/**
 * 观看记录列表
 */
public class WatchRecordAdapter extends OpenPresenter {

    /**
     * Optional; while null, clicks on rows do nothing.
     */
    private VipOnClickListener listener;
    private List<Video> records;
    Activity mContext;
    private LayoutInflater inflater;

    /**
     * @param mContext 上下文
     * @param records  观看过的视频
     */
    public WatchRecordAdapter(Activity mContext, List<Video> records) {
        this.mContext = mContext;
        this.records = records;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.watch_record_item, parent, false);
        return new WatchRecordAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder holder1, final int position) {
        WatchRecordAdapter.ViewHolder holder = (WatchRecordAdapter.ViewHolder) holder1;
        // Reads from the list given at construction, so the index must still be valid when the row
        // is bound.
        holder.record_name.setText(records.get(position).name);
        holder.record_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This list has no sections, so the same position is sent as both the section
                    // and the position, for example a click on row 4 produces OnClick(v, 4, 4).
                    listener.OnClick(v, position, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * 设置点击监听
     */
    public void setOnClickListener(VipOnClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends OpenPresenter.ViewHolder {

        public RelativeLayout record_layout;
        public TextView record_name;

        public ViewHolder(View view) {
            super(view);
            record_layout = (RelativeLayout) view.findViewById(R.id.record_layout);
            record_name = (TextView) view.findViewById(R.id.record_name);
        }
    }
}
