// Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk.URLStatsRecorder): keeps the settings it is given.
package com.xiaomi.mistatistic.sdk;

import android.util.Log;

import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;

public class URLStatsRecorder {
    private static boolean autoRecord;
    private static HttpEventFilter eventFilter;

    public static void enableAutoRecord() {
        autoRecord = true;
        Log.d("URLStatsRecorder", "enableAutoRecord");
    }

    public static void setEventFilter(HttpEventFilter filter) {
        eventFilter = filter;
    }
}
