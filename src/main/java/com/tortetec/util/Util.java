/*
 * Parses URL query parameters into a map of decoded names and values. The text after the first ?
 * (or the whole string) is cut at #, split on &, and each pair is split at its first =.
 */
package com.tortetec.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 杂项工具
 */
public class Util {

    /**
     * 取出地址中 ? 后面的参数(没有 ? 时整串当作参数), 值已解码
     *
     * @throws IllegalArgumentException 参数中的 % 编码不合法时
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        String query = url;
        // Without a ?, the whole string is parsed, so a bare query such as a=1&b=2 also works.
        int start = url.indexOf('?');
        if (start >= 0) {
            query = url.substring(start + 1);
        }
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no = or an empty name (such as =x) are skipped; a= gives an empty value.
            // A repeated name keeps its last value.
            if (eq <= 0) {
                continue;
            }
            // Only the first = splits, so a=b=c maps a to b=c; URLDecoder also turns + into a
            // space.
            params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on every JVM, so this branch is not reached.
            return s;
        }
    }
}
