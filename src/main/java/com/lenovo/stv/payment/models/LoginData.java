/*
 * Holds the Gson-parsed Lenovo ID reply. The user name sits at data.userInfo.userName, and any
 * level of that path is null when the reply lacks it.
 */
package com.lenovo.stv.payment.models;

/**
 * Reply of the Lenovo ID login, register-and-login and QR scan-status requests.
 */
public class LoginData {
    public int code;
    public String status;
    public String message;
    /**
     * Null when the reply has no data object, so getData().getUserInfo() needs checks.
     */
    public Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    public static class UserInfo {
        public String userName;

        public String getUserName() {
            return userName;
        }
    }
}
