/*
 * Binds Course records to grid cells that show a course image and an optional name label. Each
 * cell's layout is tagged with its position, and no click handling is set here. A flag set through
 * setShow decides at bind time whether names are shown.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.velrevex.tv.greendao.bean.Course;
import com.welsanor.view.gelingtv.R;

import java.util.List;

import utils.PicassoUtils;

import widget.FocusRelativeLayout;

/**
 * 专题课程网格：课程图标和名称，条目的 tag 是它的位置；点击由 RecyclerViewTV 回调
 */
public class SpecialClassAdapter extends OpenPresenter {

    private List<Course> courseList;
    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * Read during each bind, so a change made through setShow affects only cells bound afterwards.
     * The host must refresh the view to update cells already on screen.
     */
    private boolean isShow;

    /**
     * @param mContext   上下文
     * @param courseList 课程
     * @param moduleId   模块ID
     */
    public SpecialClassAdapter(Activity mContext, List<Course> courseList, int moduleId) {
        this.mContext = mContext;
        this.courseList = courseList;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 是否显示课程名称
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpecialClassAdapter.ViewHolder(inflater.inflate(R.layout.special_class_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder holder1, int position) {
        SpecialClassAdapter.ViewHolder holder = (SpecialClassAdapter.ViewHolder) holder1;
        Course course = courseList.get(position);
        // The position tag is the only link from a cell view back to its Course, for whatever
        // handles selection.
        holder.course_layout.setTag(position);
        holder.course_name.setText(course.name);
        // GONE rather than INVISIBLE, so a hidden name frees its space and the image can fill the
        // cell.
        holder.course_name.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The cover is loaded from course.icon through PicassoUtils with the loading1 placeholder,
        // and the returned view replaces the holder's image reference.
        holder.course_image = PicassoUtils.updateImage(mContext, course.icon, holder.course_image, 0, 0, R.drawable.loading1);
    }

    @Override
    public int getItemCount() {
        return courseList == null ? 0 : courseList.size();
    }

    class ViewHolder extends OpenPresenter.ViewHolder {

        public FocusRelativeLayout course_layout;
        public ImageView course_image;
        public TextView course_name;

        public ViewHolder(View view) {
            super(view);
            course_layout = (FocusRelativeLayout) view.findViewById(R.id.course_layout);
            course_image = (ImageView) view.findViewById(R.id.course_image);
            course_name = (TextView) view.findViewById(R.id.course_name);
        }
    }
}
