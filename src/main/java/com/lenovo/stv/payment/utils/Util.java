package com.lenovo.stv.payment.utils;

import java.util.regex.Pattern;

public class Util {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
