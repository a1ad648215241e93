/*
 * Requests the URL of a pay-QR page from the gateway with a GET. It forwards the parsed LepayData,
 * an empty reply or a failure to the listener on the main thread. One shared instance keeps the
 * listener and the latest Call, and cancelRequest cancels only that call.
 */
package com.lenovo.stv.payment.datamanager;

import com.lenovo.stv.payment.models.LepayData;

import okhttp3.Call;

/**
 * Asks the pay gateway (GET) for the URL of a pay-QR page; the reply is a LepayData.
 */
public class LepayManager extends BaseManager {
    private static LepayManager instance;
    /**
     * Must be set before executeData, because the replies call it without a null check.
     */
    private DataResultInterface listener;
    /**
     * Holds only the most recent request; a new executeData overwrites it, so an earlier call can
     * no longer be cancelled here.
     */
    private Call call;

    public static synchronized LepayManager getInstance() {
        if (instance == null) {
            instance = new LepayManager();
        }
        return instance;
    }

    public void setDataResultListener(DataResultInterface listener) {
        this.listener = listener;
    }

    public void executeData(String url) {
        call = get(url, LepayData.class, new Reply() {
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

    public void cancelRequest() {
        if (call != null) {
            // A cancelled call that then fails reports nothing, so the listener hears no failure.
            call.cancel();
        }
    }

    public interface DataResultInterface {
        void showData(Object data);

        void noData();

        void failed(String failReason, int responseCode, String responseMessage);
    }
}
