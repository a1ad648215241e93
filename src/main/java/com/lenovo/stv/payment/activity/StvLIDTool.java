package com.lenovo.stv.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lenovo.stv.payment.models.LoginData;
import com.lenovo.stv.payment.utils.Constant;

/**
 * The Lenovo ID login kept on this device: login state (2 = logged in) and user name.
 */
public class StvLIDTool {
    private static final String PREFS = Constant.DATA_PATH;
    private static final String KEY_STATE = "login_state";
    private static final String KEY_USER_NAME = "user_name";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveLenovoIdValues(Context context, LoginData loginData) {
        prefs(context).edit()
                .putInt(KEY_STATE, Constant.CHECK_LOGIN_RESULT)
                .putString(KEY_USER_NAME, loginData.getData().getUserInfo().getUserName())
                .apply();
    }

    /** Tells other parts of the app that the Lenovo ID login changed ("login"). */
    public static void sendSynchAction(Context context, String action) {
        Intent intent = new Intent(Constant.AUTHORITY + ".sync");
        intent.putExtra("action", action);
        context.sendBroadcast(intent);
    }

    public static int getLoginState(Context context) {
        return prefs(context).getInt(KEY_STATE, 0);
    }

    public static String getUserName(Context context) {
        return prefs(context).getString(KEY_USER_NAME, null);
    }
}
