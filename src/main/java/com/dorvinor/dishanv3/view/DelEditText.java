/*
 * Shows a clear icon in the right compound-drawable slot only while the field has focus and holds
 * text, and clears the field when that icon is tapped. Construction, each focus change and each
 * finished text edit all call updateDelIcon, which rebuilds the compound drawables from mHasFocus
 * and length(). The touch handler treats an ACTION_UP whose x falls in the icon's width, just
 * inside the right padding, as a tap on the icon. Emptying the text then runs afterTextChanged,
 * which hides the icon again.
 */
package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorvinor.dietinternet.R;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties the field.
 */
public class DelEditText extends AppCompatEditText implements TextWatcher {

    /**
     * Null-checked before use; when null, the right slot is simply left empty.
     */
    private Drawable mDelDrawable;
    private boolean mHasFocus;

    public DelEditText(Context context) {
        super(context);
        init();
    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDelDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_edit_delete);
        if (mDelDrawable != null) {
            // setCompoundDrawables draws a drawable at its own bounds, so without this call the
            // icon would have zero size and never show.
            mDelDrawable.setBounds(0, 0, mDelDrawable.getIntrinsicWidth(), mDelDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(this);
        // mHasFocus is still false here, so the icon starts hidden.
        updateDelIcon();
    }

    private void updateDelIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = mHasFocus && length() > 0;
        // Slots are left, top, right, bottom; only the right slot is swapped, so drawables set
        // from XML on the other sides are kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? mDelDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Must be stored before updateDelIcon, which reads it.
        mHasFocus = focused;
        updateDelIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Example: width 600, right padding 20, icon 48 wide gives iconLeft 532, so taps with
            // x from 532 to 580 clear the field; y is not checked.
            int iconLeft = getWidth() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width();
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                // Returning true keeps the EditText's own handling from seeing this up event.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after typing, deleting and setText alike, so every path that changes the text
        // refreshes the icon.
        updateDelIcon();
    }
}
