/*
 * A Glide bitmap transformation that center-crops the image to the requested size and then rounds
 * its corners. The radius is fixed in pixels when the object is built, and equals, hashCode and
 * updateDiskCacheKey all derive from that one value, so Glide's caches treat instances with the
 * same pixel radius as the same transformation.
 */
package com.dorvinor.dishanv3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Center crop to the target size, then rounded corners of the given radius in dp of the
 * context's display.
 */
public class CenterCropRoundCornerTransform extends BitmapTransformation {

    private static final String ID = "com.dorvinor.dishanv3.utils.CenterCropRoundCornerTransform";

    private final int radius;

    public CenterCropRoundCornerTransform(Context context, int dp) {
        // Converts dp to pixels with the context's density and truncates, e.g. density 2.75 and 8
        // dp gives 22 px.
        this.radius = (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Rounding runs after the crop so the corners land on the edges of the final output size.
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Only the pixel radius is compared, so two instances built from different contexts match
        // whenever their radii agree.
        return o instanceof CenterCropRoundCornerTransform && ((CenterCropRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The ID bytes followed by the radius as 4 big-endian bytes make cached results differ for
        // each radius.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
