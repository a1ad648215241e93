// Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk.MiStatInterface): logs what it is given.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Unlike the Xiaomi SDK, which starts collecting and uploading statistics, each method here only
 * logs.
 */
public class MiStatInterface {
    private static final String TAG = "MiStatInterface";

    public static void initialize(Context context, String appId, String appKey, String channel) {
        Log.d(TAG, "initialize appId=" + appId + " channel=" + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
        Log.d(TAG, "setUploadPolicy " + policy + " " + interval);
    }

    public static void enableLog() {
        Log.d(TAG, "enableLog");
    }

    public static void enableExceptionCatcher(boolean enable) {
        Log.d(TAG, "enableExceptionCatcher " + enable);
    }
}
