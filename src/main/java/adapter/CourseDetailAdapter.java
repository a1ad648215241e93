/*
 * Binds a list of CourseDetail records to leanback item views that each show a cover image and a
 * name. The host creates the adapter with a flag that picks which cover field to prefer. Each bind
 * trims the name and loads the cover through PicassoUtils, with a loading placeholder.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.velrevex.tv.greendao.bean.CourseDetail;
import com.welsanor.view.gelingtv.R;

import java.util.List;

import utils.PicassoUtils;

/**
 * 同类课程列表：封面与名称（同步课堂用 icon2 的课本封面）
 */
public class CourseDetailAdapter extends OpenPresenter {

    /**
     * Held by reference, so later changes to the caller's list show up only after the host
     * refreshes the view; null is read as an empty list.
     */
    private List<CourseDetail> courses;
    Activity mContext;
    private LayoutInflater inflater;
    /**
     * When true, icon2 is preferred over icon for the cover, but only when icon2 is non-null.
     */
    private boolean isZhT;

    /**
     * @param mContext 上下文
     * @param courses  课程列表
     * @param isZhT    是否同步课堂
     */
    public CourseDetailAdapter(Activity mContext, List<CourseDetail> courses, boolean isZhT) {
        this.mContext = mContext;
        this.courses = courses;
        this.isZhT = isZhT;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.course_detail_item, parent, false);
        return new CourseDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder holder1, int position) {
        CourseDetailAdapter.ViewHolder holder = (CourseDetailAdapter.ViewHolder) holder1;
        CourseDetail course = courses.get(position);
        String name = course.name;
        // Keeps only the text after the first full-width colon, so "第一章：加法" is shown as "加法".
        // Names without that colon are shown unchanged.
        if (name.indexOf("：") != -1)
            name = name.substring(name.indexOf("：") + 1);
        holder.item_name.setText(name);
        // If the flag is true but icon2 is null, this falls back to icon, so the cover never comes
        // from a null icon2.
        String icon = isZhT && course.icon2 != null ? course.icon2 : course.icon;
        // The holder keeps whatever view PicassoUtils.updateImage returns, so later binds of this
        // holder work on that view.
        holder.item_icon = PicassoUtils.updateImage(mContext, icon, holder.item_icon, 0, 0, R.drawable.loading2);
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    class ViewHolder extends OpenPresenter.ViewHolder {

        public ImageView item_icon;
        public TextView item_name;

        public ViewHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_name = (TextView) view.findViewById(R.id.item_name);
        }
    }
}
