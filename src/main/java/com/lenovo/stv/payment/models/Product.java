package com.lenovo.stv.payment.models;

/**
 * The order being paid: set by LenovoPayment.pay (and buyer_id by the login screens), read by LenovoPayActivity;
 * empty until an order is set, so the pay screen opened on its own asks for an empty order.
 */
public class Product {
    public static String out_trade_no = "";
    public static String subject = "";
    public static String total_fee = "";
    public static String body = "";
    public static String notify_url = "";
    public static String third_app_key = "";
    public static String buyer_id = "";
}
