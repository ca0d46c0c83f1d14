/*
 * Builds a Spannable that colors the first occurrence of one substring.
 */
package com.dorvinor.dishanv3.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 改变
 * TextView的文字部分颜色
 */
public class ChangeTextType {
    public static Spannable changetextcolor(String total, String choose, String color){
        Spannable wordtoSpan = new SpannableString(total);
        // indexOf matches only the first occurrence. If choose is absent, the start is -1 and
        // setSpan throws. color must be a string Color.parseColor accepts, such as "#FF0000".
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor(color)),total.indexOf(choose),
                total.indexOf(choose)+choose.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return wordtoSpan;
    }
}
