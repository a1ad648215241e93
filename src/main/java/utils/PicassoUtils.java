package utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 网络图片加载
 */
public class PicassoUtils {

    /**
     * Loads url into target, resized when width or height is given (0 keeps that side free),
     * with a placeholder unless it is 0; returns target.
     */
    public static ImageView updateImage(Context context, String url, ImageView target, int width, int height, int placeholderRes) {
        RequestCreator request = Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url);
        if (width > 0 || height > 0)
            request.resize(width, height);
        if (placeholderRes != 0)
            request.placeholder(placeholderRes);
        request.into(target);
        return target;
    }

    public static void loadingNetImage(Context context, String url, ImageView target, int placeholderRes) {
        updateImage(context, url, target, 0, 0, placeholderRes);
    }
}
