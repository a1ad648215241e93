/*
 * Makes strings usable as a single path segment by URL-encoding them as UTF-8 and then swapping
 * "%" for "~" and "." for "$". decodeForPathVariable undoes the swap before URL-decoding.
 */
package com.lenovo.stv.payment.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtil {
    // 默认编码集
    public static final String DEFAULT_CHARSET = "UTF-8";

    public static String encodeForPathVariable(String path) {
        try {
            // URLEncoder escapes any "~" or "$" in the input, so those characters in the output
            // come only from the swap and the mapping reverses cleanly: "a b.c/d" becomes
            // "a+b$c~2Fd".
            return URLEncoder.encode(path, DEFAULT_CHARSET).replace("%", "~").replace(".", "$");
        }
        catch (UnsupportedEncodingException e) {
            // This fallback encodes with the platform default charset.
            return URLEncoder.encode(path).replace("%", "~").replace(".", "$");
        }
    }

    public static String decodeForPathVariable(String path) {
        try {
            return URLDecoder.decode(path.replace("~", "%").replace("$", "."), DEFAULT_CHARSET);
        }
        catch (UnsupportedEncodingException e) {
            return URLDecoder.decode(path.replace("~", "%").replace("$", "."));
        }
    }
}
