/*
 * Signs pay-gateway request parameters. buildRequestPara drops empty values and any existing sign
 * fields, then joins the rest with createLinkString in key order without URL encoding. It then
 * adds the MD5.sign result made with LePayConfig.key, plus the sign type.
 */
package com.lenovo.stv.payment.lepay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LePayCore {

    /**
     * 生成要请求给网关的参数: 去掉空值和签名参数, 按参数名排序拼接后以 MD5 签名, 加上 sign 和 sign_type
     */
    public static Map<String, String> buildRequestPara(Map<String, String> sParaTemp) {
        Map<String, String> sPara = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : sParaTemp.entrySet()) {
            String value = entry.getValue();
            // sign and sign_type are matched ignoring case, so a caller's own "SIGN" never enters
            // the signed string.
            if (value == null || value.equals("") || entry.getKey().equalsIgnoreCase("sign")
                    || entry.getKey().equalsIgnoreCase("sign_type")) {
                continue;
            }
            sPara.put(entry.getKey(), value);
        }
        // A null charset signs the raw values; for example, {b=2, a=1, c=""} signs "a=1&b=2".
        String prestr = createLinkString(sPara, null);
        sPara.put("sign", MD5.sign(prestr, LePayConfig.key, LePayConfig._input_charset));
        sPara.put("sign_type", LePayConfig.sign_type);
        return sPara;
    }

    /**
     * 把参数按参数名排序, 以 "参数=参数值" 用 "&" 拼接; input_charset 不为空时参数值按它做 URL 编码
     */
    public static String createLinkString(Map<String, String> params, String input_charset) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Keys sort by String.compareTo, so uppercase names come before lowercase ones.
        Collections.sort(keys);
        StringBuilder prestr = new StringBuilder();
        try {
            for (String key : keys) {
                String value = params.get(key);
                if (input_charset != null) {
                    // With a charset, each value is URL-encoded but no key is; for example, "a b"
                    // becomes "a+b".
                    value = URLEncoder.encode(value, input_charset);
                }
                if (prestr.length() > 0) {
                    prestr.append("&");
                }
                prestr.append(key).append("=").append(value);
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name surfaces as an IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return prestr.toString();
    }
}
