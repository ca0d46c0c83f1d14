/*
 * Stand-in for utilcode's com.blankj.utilcode.util.EncodeUtils (com.blankj:utilcode 1.30.x,
 * built on androidx, so not used here): only the members the app calls.
 */
package com.blankj.utilcode.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class EncodeUtils {

    private EncodeUtils() {
    }

    /** URL-encodes input as UTF-8; null or empty gives "". */
    public static String urlEncode(String input) {
        if (input == null || input.length() == 0) {
            return "";
        }
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
