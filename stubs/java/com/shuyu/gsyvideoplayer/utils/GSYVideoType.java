// Stand-in for GSYVideoPlayer 1.x (com.shuyu.gsyvideoplayer.utils.GSYVideoType): the display type
// the player views read (0 default, 4 full/crop).
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    public static final int SCREEN_TYPE_DEFAULT = 0;

    private static int TYPE = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return TYPE;
    }

    public static void setShowType(int type) {
        TYPE = type;
    }
}
