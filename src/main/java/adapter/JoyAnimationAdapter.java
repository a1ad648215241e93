/*
 * Presents BaseModel items to the TV leanback OpenPresenter, one tile per item. Each tile loads
 * its image through PicassoUtils and sets a name text that is then hidden. Even positions get a
 * tag that starts with the name passed in, and odd positions get the bare position, so code
 * holding that name can find tiles by tag.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.velrevex.tv.greendao.bean.BaseModel;

import java.util.List;

import utils.PicassoUtils;

import widget.FocusRelativeLayout;

public class JoyAnimationAdapter extends OpenPresenter {

    private OnClickListener listener;
    private List<BaseModel> joyAnimations;
    Activity mContext;
    private LayoutInflater inflater;
    /**
     * Prefix for the tags of even-position tiles.
     */
    private String tagName;

    /**
     * @param mContext      上下文
     * @param joyAnimations 视图合集
     * @param name          识别名称
     */
    public JoyAnimationAdapter(Activity mContext, List<BaseModel> joyAnimations, String name) {
        this.mContext = mContext;
        this.joyAnimations = joyAnimations;
        this.tagName = name;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.joy_animation_item, parent, false);
        JoyAnimationAdapter.ViewHolder holder = new JoyAnimationAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder holder1, final int position) {
        final JoyAnimationAdapter.ViewHolder holder = (JoyAnimationAdapter.ViewHolder) holder1;
        BaseModel joyAnimation = joyAnimations.get(position);
        String name = null;
        if (joyAnimation.name.length() != -1) {
            // Keeps only the text after the last '-', e.g. "abc-Song" gives "Song"; with no '-',
            // lastIndexOf returns -1, the start becomes 0 and the whole name is kept.
            name = joyAnimation.name.substring(joyAnimation.name.lastIndexOf("-") + 1, joyAnimation.name.length());
        }
        // Tag scheme: with tagName "joy", position 4 gets "joy4" and position 5 gets "5".
        if (position % 2 == 0) {
            holder.joy_anim.setTag(tagName + position);
        } else {
            holder.joy_anim.setTag("" + position);
        }
        // updateImage returns an ImageView, which replaces the holder's field, so later binds of
        // this holder work on the returned view.
        holder.item_icon = PicassoUtils.updateImage(mContext, joyAnimation.icon, holder.item_icon, 0, 154, 0);
        holder.item_name.setText(name);
        // The trimmed name is set and then hidden on every bind, so the tile shows only its image.
        holder.item_name.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero tiles.
        return joyAnimations == null ? 0 : joyAnimations.size();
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

        public ImageView item_icon;
        public TextView item_name;
        public FocusRelativeLayout joy_anim;

        public ViewHolder(View view) {
            super(view);
            joy_anim = (FocusRelativeLayout) view.findViewById(R.id.joy_anim);
            joy_anim.setIsPadding(false);
            item_name = (TextView) view.findViewById(R.id.joy_anim_text);
            item_icon = (ImageView) view.findViewById(R.id.joy_anim_image);

        }
    }
}
