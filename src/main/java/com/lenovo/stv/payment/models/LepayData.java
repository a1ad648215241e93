package com.lenovo.stv.payment.models;

/**
 * Reply of the pay gateway: the URL of the WeChat or the Alipay pay-QR page.
 */
public class LepayData {
    public String qrCodeUrlAli;
    public String qrCodeUrlWebchat;
}
