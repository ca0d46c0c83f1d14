/*
 * A clickable text span drawn in plain blue with no underline. Its onClick is empty, so a click
 * has no effect unless a subclass overrides it.
 */
package com.dorvinor.dishanv3.utils;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoUnderLineClickableSpanUtil extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // Fixed blue replaces the theme link color that ClickableSpan's default drawing would use.
        ds.setColor(Color.BLUE);
        ds.setUnderlineText(false);//设置不显示下划线
    }

    @Override
    public void onClick(@NonNull View view) {

    }
}
