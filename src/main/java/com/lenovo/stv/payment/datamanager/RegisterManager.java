/*
 * Posts the two Lenovo ID registration steps: a check-code request for an account, and a
 * register-and-login form. Replies go to the one shared listener on the main thread. Because both
 * steps share that listener, showData carries a type telling which reply the data is: 0 for a
 * CheckCode, 1 for a LoginData.
 */
package com.lenovo.stv.payment.datamanager;

import android.content.Context;

import com.lenovo.stv.payment.models.CheckCode;
import com.lenovo.stv.payment.models.LoginData;
import com.lenovo.stv.payment.utils.Constant;

/**
 * Lenovo ID registration: the SMS check code (reply type 0, a CheckCode) and register-and-login
 * (reply type 1, a LoginData).
 */
public class RegisterManager extends BaseManager {
    private static RegisterManager instance;
    private DataResultInterface listener;

    public static synchronized RegisterManager getInstance() {
        if (instance == null) {
            instance = new RegisterManager();
        }
        return instance;
    }

    public void setDataResultListener(DataResultInterface listener) {
        this.listener = listener;
    }

    public void executeCheckCode(String url, String account, Context context) {
        post(url, CheckCode.class, reply(0), "account", account);
    }

    public void executeRegisterAndLogin(String url, String userName, String password, String checkCode,
                                        int versionCode, Context context) {
        // Sends the same fields as the login form plus checkCode.
        post(url, LoginData.class, reply(1), "userName", userName, "password", password,
                "checkCode", checkCode, "versionCode", String.valueOf(versionCode), "rid", Constant.rid);
    }

    /**
     * Tags successful data with type; noData and failed carry no type, so the listener cannot tell
     * which request they came from.
     */
    private Reply reply(final int type) {
        return new Reply() {
            @Override
            public void data(Object data) {
                listener.showData(type, data);
            }

            @Override
            public void noData() {
                listener.noData();
            }

            @Override
            public void failed(String failReason, int responseCode, String responseMessage) {
                listener.failed(failReason, responseCode, responseMessage);
            }
        };
    }

    public interface DataResultInterface {
        void showData(int type, Object data);

        void noData();

        void failed(String failReason, int responseCode, String responseMessage);
    }
}
