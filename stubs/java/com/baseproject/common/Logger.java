// Stand-in for the "baseproject" SDK's com.baseproject.common.Logger: android.util.Log, silent unless debug mode is on.
package com.baseproject.common;

import android.util.Log;

public class Logger {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void i(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, msg);
        }
    }
}
