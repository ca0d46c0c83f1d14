package com.quaterio.chianc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button made of an icon and a text side by side, as used in the top bar and on the order
 * rows. Each part is shown only once it has something to show.
 */
public class TextImageButton extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public TextImageButton(Context context) {
		super(context);
		init(context);
	}

	public TextImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		imageView = new ImageView(context);
		imageView.setVisibility(View.GONE);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setVisibility(View.GONE);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getTextView() {
		return textView;
	}

	public void setText(String text) {
		textView.setText(text);
		textView.setVisibility(View.VISIBLE);
	}

	public void setTextSize(int sp) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	/** Shows the icon alone. */
	public void setImage(int resId) {
		imageView.setImageResource(resId);
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.GONE);
	}

	/** Shows the icon beside the text already set. */
	public void setImageAndText(int resId) {
		imageView.setImageResource(resId);
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
	}

	/** Shows the text beside the icon already set. */
	public void setImageAndText(String text) {
		textView.setText(text);
		textView.setVisibility(View.VISIBLE);
	}

	public void setTextAndIcon(String text, int resId) {
		setText(text);
		imageView.setImageResource(resId);
		imageView.setVisibility(View.VISIBLE);
	}

	/** The gap between the icon and the text, in dp. */
	public void setCustormPadding(float dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
		textView.setPadding(px, 0, 0, 0);
	}
}
