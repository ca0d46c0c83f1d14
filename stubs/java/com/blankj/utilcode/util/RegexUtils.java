/*
 * Stand-in for utilcode's com.blankj.utilcode.util.RegexUtils (com.blankj:utilcode 1.30.x, built
 * on androidx, so not used here): only the members the app calls.
 */
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    /** Mainland mobile numbers by carrier prefix, as utilcode's REGEX_MOBILE_EXACT. */
    private static final Pattern MOBILE_EXACT = Pattern.compile(
            "^((13[0-9])|(14[579])|(15[0-35-9])|(16[2567])|(17[0-35-8])|(18[0-9])|(19[0-35-9]))\\d{8}$");

    private RegexUtils() {
    }

    public static boolean isMobileExact(CharSequence input) {
        return input != null && input.length() > 0 && MOBILE_EXACT.matcher(input).matches();
    }
}
