/*
 * Fetches the QR-code login status with a GET and forwards the parsed LoginData, an empty reply or
 * a failure to the single listener on the main thread. Each poll is an independent call, and none
 * is kept for cancelling.
 */
package com.lenovo.stv.payment.datamanager;

import com.lenovo.stv.payment.models.LoginData;

/**
 * Polls the QR-code login status (GET); the reply is a LoginData.
 */
public class QrcodeManager extends BaseManager {
    private static QrcodeManager instance;
    /**
     * Set this before executeData, because replies call it without a null check.
     */
    private DataResultInterface listener;

    public static synchronized QrcodeManager getInstance() {
        if (instance == null) {
            instance = new QrcodeManager();
        }
        return instance;
    }

    public void setDataResultListener(DataResultInterface listener) {
        this.listener = listener;
    }

    public void executeData(String url) {
        get(url, LoginData.class, new Reply() {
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
        });
    }

    public interface DataResultInterface {
        void showData(Object data);

        void noData();

        void failed(String failReason, int responseCode, String responseMessage);
    }
}
