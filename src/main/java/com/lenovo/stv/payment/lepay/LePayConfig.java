package com.lenovo.stv.payment.lepay;

/**
 * Merchant settings of the Lenovo pay gateway. partner and key are issued to the merchant.
 */
public class LePayConfig {
    public static String partner = "YOUR_LEPAY_PARTNER";
    // MD5 signing key
    public static String key = "YOUR_LEPAY_KEY";
    public static String _input_charset = "utf-8";
    public static String sign_type = "MD5";
    public static String service = "create_direct_pay_by_user";
}
