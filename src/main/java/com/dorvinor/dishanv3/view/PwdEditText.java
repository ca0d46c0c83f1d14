/*
 * The view draws its own six boxes instead of ordinary text. init removes the background, hides
 * the cursor, turns off long press and caps the length with a LengthFilter. onDraw splits the
 * width into equal boxes and paints each character, or a dot when the input type is a password
 * variant. onTextChanged redraws and, once six characters are present, reports to the listener.
 * mLastPassword carries the previous complete entry into the next comparison.
 */
package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Six-box code entry (pay password or SMS code). Each box shows one character, as a dot when the
 * input type is a password. When the sixth character is entered, the listener hears
 * inputFinished with the whole input, and onEqual or onDifference when it is compared with the
 * previous complete input.
 */
public class PwdEditText extends AppCompatEditText {

    /**
     * Drives the length filter, the number of boxes and the completion check together.
     */
    private static final int PWD_LENGTH = 6;

    private Paint mBorderPaint;
    private Paint mTextPaint;
    private RectF mRect = new RectF();
    private onPasswordListener mListener;
    /**
     * Null until the first complete entry, so that entry raises only inputFinished.
     */
    private String mLastPassword;

    public PwdEditText(Context context) {
        super(context);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundDrawable(null);
        setCursorVisible(false);
        setLongClickable(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        float density = getResources().getDisplayMetrics().density;

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // One dp wide, in pixels.
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(Color.parseColor("#DDDDDD"));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Colour and size are copied once here, so a later setTextColor or setTextSize does not
        // reach the drawn characters.
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setComparePassword(onPasswordListener listener) {
        mListener = listener;
    }

    private boolean isPasswordInput() {
        // Keeps only class and variation bits, dropping flags such as TYPE_NUMBER_FLAG_SIGNED, so
        // for example numberPassword matches.
        int variation = getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the border is inset by half its width to stay inside
        // the view.
        float half = mBorderPaint.getStrokeWidth() / 2;
        // Example: width 601 and stroke 1 give half 0.5 and boxWidth 100, so dividers fall at x
        // 100.5, 200.5 … 500.5.
        float boxWidth = (getWidth() - mBorderPaint.getStrokeWidth()) / PWD_LENGTH;
        float height = getHeight();
        mRect.set(half, half, getWidth() - half, height - half);
        canvas.drawRect(mRect, mBorderPaint);
        // Five dividers separate six boxes.
        for (int i = 1; i < PWD_LENGTH; i++) {
            float x = half + boxWidth * i;
            canvas.drawLine(x, 0, x, height, mBorderPaint);
        }

        CharSequence text = getText();
        int len = text == null ? 0 : text.length();
        boolean dots = isPasswordInput();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive; ascent -30 with descent 8 gives a baseline at
        // height/2 + 11, which centres the glyphs vertically.
        float baseline = height / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < len && i < PWD_LENGTH; i++) {
            float cx = half + boxWidth * i + boxWidth / 2;
            if (dots) {
                // The dot radius is one eighth of the smaller of box width and height.
                canvas.drawCircle(cx, height / 2, Math.min(boxWidth, height) / 8, mTextPaint);
            } else {
                canvas.drawText(String.valueOf(text.charAt(i)), cx, baseline, mTextPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // lengthAfter > 0 limits this to changes that inserted text and left exactly six
        // characters, including setText with six characters.
        if (mListener != null && text != null && text.length() == PWD_LENGTH && lengthAfter > 0) {
            String input = text.toString();
            mListener.inputFinished(input);
            if (mLastPassword != null) {
                if (mLastPassword.equals(input)) {
                    mListener.onEqual(input);
                } else {
                    mListener.onDifference(mLastPassword, input);
                }
            }
            // Stored even after a mismatch, so a third entry is compared with the second one, not
            // the first.
            mLastPassword = input;
        }
    }

    public interface onPasswordListener {
        /**
         * 两次输入不一致
         */
        void onDifference(String oldPsd, String newPsd);

        /**
         * 两次输入一致
         */
        void onEqual(String psd);

        /**
         * 输入完成
         */
        void inputFinished(String inputPsd);
    }
}
