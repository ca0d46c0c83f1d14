/*
 * A Glide bitmap transformation that center-crops the image and then rounds its corners. The
 * radius is fixed in pixels at construction and is the only value equals, hashCode and the disk
 * cache key depend on.
 */
package com.dorvinor.dishanv3.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Center crop followed by rounded corners of the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.dorvinor.dishanv3.utils.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(int dp) {
        // Uses the system density, so no context is needed, e.g. 10 dp at density 3 gives 30 px,
        // truncated.
        this.radius = (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Rounding after the crop puts the corners on the edges of the output size.
        return TransformationUtils.roundedCorners(pool, bitmap, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Only the pixel radius decides equality, which Glide uses when matching memory cache
        // entries.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The ID bytes followed by the radius as 4 big-endian bytes keep disk cache entries apart
        // per radius.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
