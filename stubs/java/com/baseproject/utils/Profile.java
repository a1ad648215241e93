// Stand-in for the "baseproject" SDK's com.baseproject.utils.Profile: holds the request/cache settings
// LenovoPayment.init gives it (only the members init calls).
package com.baseproject.utils;

import android.content.Context;

public class Profile {
    public static String TAG;
    public static String USER_AGENT;
    public static Context mContext;
    public static String strCacheDir;
    public static String imageCacheDir;
    public static int strCacheSize;
    public static int imageCacheSize;
    public static boolean imageViewFadeIn = true;

    public static void initProfile(String tag, String userAgent, Context context, String strCacheDir,
                                   String imageCacheDir, int strCacheSize, int imageCacheSize) {
        TAG = tag;
        USER_AGENT = userAgent;
        mContext = context;
        Profile.strCacheDir = strCacheDir;
        Profile.imageCacheDir = imageCacheDir;
        Profile.strCacheSize = strCacheSize;
        Profile.imageCacheSize = imageCacheSize;
    }

    public static void setImageViewFadeIn(boolean fadeIn) {
        imageViewFadeIn = fadeIn;
    }

    public static class CacheConfig {
        public static boolean externalCache;
        public static int imageExpire;

        public static void setExternalCache(boolean external) {
            externalCache = external;
        }

        public static void setImageExpire(int expireMs) {
            imageExpire = expireMs;
        }
    }

    public static class ImageConfig {
        public static int mImageTimeoutMs;

        public static void setmImageTimeoutMs(int timeoutMs) {
            mImageTimeoutMs = timeoutMs;
        }
    }
}
