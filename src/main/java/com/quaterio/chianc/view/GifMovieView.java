/*
 * Decodes a GIF raw resource into a Movie, sizes the view to the movie's frame size, and draws the
 * frame chosen from the time elapsed since the first draw, stretched to fill the view.
 * setMovieResource resets the start time, so a new movie begins at its first frame. onDraw posts
 * another draw while the view is visible, which keeps the loop running.
 */
package com.quaterio.chianc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop while it is shown.
 */
public class GifMovieView extends View {

	private Movie movie;
	/**
	 * Uptime in ms of the first draw of the current movie; 0 means not started, and the next draw
	 * sets it.
	 */
	private long movieStart;

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		InputStream in = getResources().openRawResource(resId);
		try {
			movie = Movie.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		movieStart = 0;
		// The measured size depends on the movie's size, so a new movie needs a new layout as well
		// as a redraw.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
				resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// A duration of 0 falls back to 1000 ms, so the modulo below never divides by zero. For
		// example, 2500 ms elapsed on a 1000 ms movie gives the frame at 500 ms.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		canvas.save();
		if (movie.width() > 0 && movie.height() > 0) {
			// The x and y scales are separate, so proportions are not kept: a 100×50 movie in a
			// 200×200 view scales by 2 and 4.
			canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		}
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
