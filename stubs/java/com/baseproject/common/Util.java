// Stand-in for the "baseproject" SDK's com.baseproject.common.Util: only hasSDCard, which LenovoPayment.init calls.
package com.baseproject.common;

import android.os.Environment;

public class Util {
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
