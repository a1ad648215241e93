/*
 * Presents BaseModel items to the TV leanback OpenPresenter, tagging tiles the same way as the
 * animation presenter: even positions get the name prefix, odd positions get the bare position.
 * The image is chosen by testing the item name against seven fixed keywords in order. A matching
 * name reads a bitmap through PhoneUtils.readBitMap with 0, and any other name loads its icon
 * through PicassoUtils. No listener is wired here.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.velrevex.tv.greendao.bean.BaseModel;

import java.util.List;

import utils.PhoneUtils;
import utils.PicassoUtils;

public class SoulEnglishAdapter extends OpenPresenter {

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
    public SoulEnglishAdapter(Activity mContext, List<BaseModel> joyAnimations, String name) {
        this.mContext = mContext;
        this.joyAnimations = joyAnimations;
        this.tagName = name;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.soul_english_item, parent, false);
        SoulEnglishAdapter.ViewHolder holder = new SoulEnglishAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder holder1, int position) {
        final SoulEnglishAdapter.ViewHolder holder = (SoulEnglishAdapter.ViewHolder) holder1;
        BaseModel joyAnimation = joyAnimations.get(position);
        // With tagName "eng", position 2 is tagged "eng2" and position 3 is tagged "3".
        if (position % 2 == 0) {
            holder.joy_anim.setTag(tagName + position);
        } else {
            holder.joy_anim.setTag("" + position);
        }
        // The first keyword contained in the name wins; every keyword branch makes the same
        // readBitMap call.
        if (joyAnimation.name.indexOf("英文儿歌") > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, 0));
        } else if (joyAnimation.name.indexOf("大自然") > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, 0));
        } else if (joyAnimation.name.indexOf("基本常识") > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, 0));
        } else if (joyAnimation.name.indexOf("食物") > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, 0));
        } else if (joyAnimation.name.indexOf("家庭生活") > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, 0));
        } else if (joyAnimation.name.indexOf("认识身体和服饰") > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, 0));
        } else if (joyAnimation.name.indexOf("日常交流") > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, 0));
        } else {
            // Only names with none of the keywords load the remote icon; the returned ImageView
            // replaces the holder's field.
            holder.item_icon = PicassoUtils.updateImage(mContext, joyAnimation.icon, holder.item_icon, 0, 154, 0);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero tiles.
        return joyAnimations == null ? 0 : joyAnimations.size();
    }

    class ViewHolder extends OpenPresenter.ViewHolder {

        public ImageView item_icon;
        /**
         * Bound from the layout but never written by onBindViewHolder.
         */
        public TextView item_name;
        public RelativeLayout joy_anim;

        public ViewHolder(View view) {
            super(view);
            joy_anim = (RelativeLayout) view.findViewById(R.id.soul_english);
            item_name = (TextView) view.findViewById(R.id.soul_english_text);
            item_icon = (ImageView) view.findViewById(R.id.soul_english_image);
        }
    }
}
