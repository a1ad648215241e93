/*
 * Converts dip to pixels by the display density, rounding half up: 10 dip at density 1.5 gives 15.
 */
package utils;

import android.content.Context;

/**
 * 尺寸转换
 */
public class ConvertToUtils {

    /**
     * dip转px
     */
    public static int convertPxOrDip(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
