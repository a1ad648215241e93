package com.lenovo.stv.payment.models;

/**
 * Reply of the SMS check-code request.
 */
public class CheckCode {
    public int code;
    public String status;
}
