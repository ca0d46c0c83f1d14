/*
 * A Glide bitmap transformation that crops the image to a circle and, for a positive width,
 * strokes a coloured ring along its edge. Width (converted to pixels) and colour are fixed at
 * construction and drive equals, hashCode and the disk cache key together, so cached results
 * differ for each width and colour pair.
 */
package com.dorvinor.dishanv3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Circle crop with a ring of the given width (dp) and colour drawn around the edge.
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "com.dorvinor.dishanv3.utils.GlideCircleTransform";

    private final float borderWidth;
    private final int borderColor;
    private final Paint borderPaint;

    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        // Converts dp to pixels as a float, keeping fractions, e.g. 1 dp at density 2.75 is 2.75
        // px.
        this.borderWidth = context.getResources().getDisplayMetrics().density * borderWidth;
        this.borderColor = borderColor;
        // The paint is built once here and reused by every transform call.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // With zero or negative width the plain circle crop is returned untouched.
        if (borderWidth > 0) {
            Canvas canvas = new Canvas(circle);
            // Half the shorter side is the radius of the largest circle the bitmap holds.
            float r = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
            // A stroke is centred on its path, so the radius shrinks by half the width to keep the
            // ring inside, e.g. a 100 px bitmap and 4 px border draw at radius 48, covering 46 to
            // 50.
            canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, r - borderWidth / 2f, borderPaint);
            // Detaches the canvas so it no longer refers to the returned bitmap.
            canvas.setBitmap(null);
        }
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCircleTransform) {
            GlideCircleTransform other = (GlideCircleTransform) o;
            // Width and colour are both compared, matching the fields hashed and written to the
            // cache key.
            return other.borderWidth == borderWidth && other.borderColor == borderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + Float.floatToIntBits(borderWidth)) * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // 8 bytes hold the 4-byte float width followed by the 4-byte colour.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(borderWidth).putInt(borderColor).array());
    }
}
