/*
 * Measures to the full offered width and a height that keeps the drawable's aspect ratio. It falls
 * back to ImageView's own measuring when there is no drawable, the drawable has no intrinsic size,
 * or the width is 0.
 */
package com.quaterio.chianc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture shown at its view's full width, its height following the picture's proportions.
 */
public class XXImageView extends ImageView {

	public XXImageView(Context context) {
		super(context);
	}

	public XXImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || width == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Example: width 1080 with a 400×300 drawable gives 1080*300/400 = 810. The height spec is
		// ignored on this path.
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
