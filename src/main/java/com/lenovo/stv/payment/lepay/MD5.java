/*
 * MD5 signing for request strings. The key is appended to the text and the digest is rendered as
 * 32 lower-case hex characters, so sign produces the same form that verify compares against.
 */
package com.lenovo.stv.payment.lepay;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {

    private static final String TAG = "MD5";

    /**
     * 签名字符串
     * @param text
     *            需要签名的字符串
     * @param key
     *            密钥
     * @param input_charset
     *            编码格式
     * @return 签名结果
     */
    public static String sign(String text, String key, String input_charset) {
        // input_charset is not read here; DigestUtils.md5(String) encodes the text as UTF-8.
        text = text + key;
        String result = new String(
                Hex.encodeHex(DigestUtils.md5(text), true));
        return result;
    }

    /**
     * 验证签名
     * @param text
     *            需要签名的字符串
     * @param sign
     *            签名结果
     * @param key
     *            密钥
     * @param input_charset
     *            编码格式
     * @return 签名是否一致
     */
    public static boolean verify(String text, String sign, String key,
                                 String input_charset) {
        text = text + key;
        // Hashes the bytes from getContentBytes, which uses input_charset, and compares them
        // exactly with sign, so an upper-case sign does not match.
        String mysign = DigestUtils.md5Hex(getContentBytes(text, input_charset));
        Log.i(TAG, "sign : " + mysign);
        return mysign.equals(sign);
    }

    private static byte[] getContentBytes(String content, String charset) {
        // A null or empty charset falls back to the platform default, and an unknown charset name
        // becomes a RuntimeException.
        if (charset == null || "".equals(charset)) {
            return content.getBytes();
        }
        try {
            return content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
        }
    }

}
