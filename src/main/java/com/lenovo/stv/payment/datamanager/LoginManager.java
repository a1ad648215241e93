/*
 * Posts a Lenovo ID login form made of user name, password, version code and rid. It forwards the
 * parsed LoginData, an empty reply or a failure to the listener on the main thread. The shared
 * instance holds one listener, so the screen that registered last receives every reply.
 */
package com.lenovo.stv.payment.datamanager;

import android.content.Context;

import com.lenovo.stv.payment.models.LoginData;
import com.lenovo.stv.payment.utils.Constant;

/**
 * Lenovo ID login with account and password.
 */
public class LoginManager extends BaseManager {
    private static LoginManager instance;
    /**
     * Set this before executeLogin, because replies use it without a null check.
     */
    private DataResultInterface listener;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setDataResultListener(DataResultInterface listener) {
        this.listener = listener;
    }

    public void executeLogin(String url, String userName, String password, int versionCode, Context context) {
        // The returned Call is not kept, so a login cannot be cancelled through this class.
        post(url, LoginData.class, new Reply() {
            @Override
            public void data(Object data) {
                listener.showData(data);
            }

            @Override
            public void noData() {
                listener.noData();
            }

            @Override
            public void failed(String failReason, int responseCode, String responseMessage) {
                listener.failed(failReason, responseCode, responseMessage);
            }
        }, "userName", userName, "password", password, "versionCode", String.valueOf(versionCode),
                "rid", Constant.rid);
    }

    public interface DataResultInterface {
        void showData(Object data);

        void noData();

        void failed(String failReason, int responseCode, String responseMessage);
    }
}
