/*
 * Builds the payment gateway request URL. LePayCore.buildRequestPara prepares the parameter set,
 * createLinkString joins it as a UTF-8 query string, and the result is appended after the gateway
 * address and "?".
 */
package com.lenovo.stv.payment.lepay;

import android.util.Log;

import java.util.Map;

public class LePayUrl {
    private static final String TAG = LePayUrl.class.getSimpleName();
    private static final String ALIPAY_GATEWAY_NEW = "http://pcsdpay.lenovo.com.cn/1.0/lepay/gateway"; // 支付网关

    public static String buildRequestUrl(Map<String, String> sParaTemp) {
        Map<String, String> sPara = LePayCore.buildRequestPara(sParaTemp);
        String prestr = null;
        try {
            prestr = LePayCore.createLinkString(sPara, "utf-8");
            Log.i(TAG, "final prestr is:" + prestr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sbHtml = new StringBuffer();
        sbHtml.append(ALIPAY_GATEWAY_NEW + "?");
        sbHtml.append(prestr);
        return sbHtml.toString();
    }
}
