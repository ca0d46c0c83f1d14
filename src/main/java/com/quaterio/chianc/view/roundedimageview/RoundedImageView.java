/*
 * Clips each draw of the image to a rounded rectangle as large as the view, rebuilt on every draw
 * so it follows size changes.
 */
package com.quaterio.chianc.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn with rounded corners (a radius of a tenth of its shorter side).
 */
public class RoundedImageView extends ImageView {

	/**
	 * The path and rectangle are kept as fields and reset on each draw, so drawing creates no new
	 * objects.
	 */
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Float division of the shorter side: a 200 by 150 view gets a radius of 15.
		float radius = Math.min(getWidth(), getHeight()) / 10f;
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// Saving before the clip and restoring after the image keeps the clip off later drawing.
		int saved = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
