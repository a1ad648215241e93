package com.lenovo.stv.payment.utils;

public class Constant {
    public static final int QRCODE_ACTIVITY_REQUEST_CODE = 1;
    public static final int NORMAL_LOGIN_ACTIVITY_RETURN_CODE = 2;
    public static final int NORMAL_ACTIVITY_REQUEST_CODE = 3;
    public static final int REGISTER_ACTIVITY_RETURN_CODE = 4;
    public static final int NOT_PAY_CODE = 1;
    public static final int PAY_ERROR_CODE = 2;
    public static final int CHECK_LOGIN_RESULT = 2;
    // is show Lenovo pay two dimension code state code
    public static final int SHOW_LENOVO_PAY_QRCODE = 1;
    //match current login method
    public static final int MATCH_CODE_LOGIN = 1;
    // current intent get product obj key
    public static final String PRODUCT_ACTION_KEY = "product";
    /**
     * The trailing l makes this a long zero.
     */
    public static final long DELAY_SHOW_PAY_QRCODE = 0l;
    public static final String url_host = "https://lid.api.17tv.com/lidcloud";
    public static final String qrcode_login_url = "https://lid.api.17tv.com/qrcode/mobile/login.html?";
    /**
     * The four login addresses are url_host plus a path, so changing url_host moves all of them
     * together.
     */
    public static final String check_qrcode_result_url = url_host + "/checkeScanLoginStatus";
    public static final String login_url = url_host + "/loginByPsw";
    public static final String check_sms_url = url_host + "/sendRegCode";
    public static final String register_and_login_url = url_host + "/registerWithPswCode";
    public static final String pay_result_sync_url = "http://payment.api.17tv.com/notify/sync";
    public static final String rid = "vod.tvlenovo.com";
    // content url string
    public static final String CONTENT_URI_STRING = "content://com.lenovo.stv.lenovoid.provider/logindata";
    //  DATA PATH
    public static final String DATA_PATH = "logindata";
    // AUTHORITY
    public static final String AUTHORITY = "com.lenovo.stv.lenovoid.provider";
}
