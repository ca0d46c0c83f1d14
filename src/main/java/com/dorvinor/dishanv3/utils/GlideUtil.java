/*
 * Loads remote images into ImageViews through Glide with per-purpose default request options, and
 * saves a Bitmap as a JPEG. Each load method applies the caller's options when given. Otherwise it
 * builds a default with its own error drawable, scaling mode and corner or circle transform. It
 * then decodes the image as a Bitmap with a cross-fade. Exceptions thrown while starting a load,
 * such as Glide.with on a destroyed activity, are caught and ignored, which leaves the view
 * unchanged. loadAutoSize instead resizes the view to the image's aspect ratio, and saveBitmap
 * writes into PhotoUtil's image directory.
 */
package com.dorvinor.dishanv3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorvinor.dietinternet.R;

import java.io.File;
import java.io.FileOutputStream;

public class GlideUtil {

    /**
     * A shared 5dp corner transform, converted to pixels once when the class loads.
     */
    private final static RoundedCorners roundedCorners = new RoundedCorners(SizeUtils.dp2px(5));

    /**
     * 加载网页图片
     *
     * @param context   上下文
     * @param url       连接
     * @param imageView imageView
     * @param options   可为null
     */
    public static void load(Context context, String url, ImageView imageView, @Nullable RequestOptions options) {
        // Caller options replace the whole default, including the error drawable and the rounded
        // corners.
        if (options == null)
            options = new RequestOptions()
                    .error(R.drawable.defalut_food)
                    .centerCrop()
                    .transform(roundedCorners);
        try {
            Glide.with(context).asBitmap().load(url).transition(BitmapTransitionOptions.withCrossFade()).apply(options).into(imageView);
        } catch (Exception e) {

        }

    }

    /**
     * 加载网页图片
     *
     * @param context   上下文
     * @param url       连接
     * @param imageView imageView
     * @param options   可为null
     */
    public static void loadfood(Context context, String url, ImageView imageView, @Nullable RequestOptions options) {
        if (options == null)
            options = new RequestOptions()
                    .error(R.drawable.icon_default_food)
                    .transform(roundedCorners)
                    .centerCrop();
        try {
            // Unlike the other loaders, this one adds optionalCenterCrop on top of whichever
            // options are used, including the caller's.
            Glide.with(context).asBitmap().load(url).transition(BitmapTransitionOptions.withCrossFade()).apply(options.optionalCenterCrop()).into(imageView);
        } catch (Exception e) {

        }

    }

    /**
     * 加载网页图片
     *
     * @param context   上下文
     * @param url       连接
     * @param imageView imageView
     * @param options   可为null
     */
    public static void LoadAndAva(Context context, String url, ImageView imageView, @Nullable RequestOptions options) {
        // The default avatar options show user_top_pic both while loading and on failure. They
        // pass the white color resource to GlideCircleTransform.
        if (options == null)
            options = new RequestOptions()
                    .placeholder(R.drawable.user_top_pic)
                    .error(R.drawable.user_top_pic)
                    .centerCrop()
                    .transform(new GlideCircleTransform(context, 1, context.getResources().getColor(R.color.color_white)));
        try {
            Glide.with(context).asBitmap().load(url).transition(BitmapTransitionOptions.withCrossFade()).apply(options).into(imageView);
        } catch (Exception e) {

        }

    }

    /**
     * 加载网页图片
     *
     * @param context   上下文
     * @param url       连接
     * @param imageView imageView
     * @param options   可为null
     */
    public static void loadTopRound(Context context, String url, ImageView imageView, @Nullable RequestOptions options) {
        // The default differs from load's only in using GlideRoundTransform instead of the shared
        // corners.
        if (options == null)
            options = new RequestOptions()
                    .error(R.drawable.defalut_food)
                    .centerCrop()
                    .transform(new GlideRoundTransform(16));
        try {
            Glide.with(context).asBitmap().load(url).transition(BitmapTransitionOptions.withCrossFade()).apply(options).into(imageView);
        } catch (Exception e) {

        }

    }

    /**
     * 加载网页图片
     *
     * @param context   上下文
     * @param url       连接
     * @param imageView imageView
     * @param options   可为null
     */
    public static void loadicon(Context context, String url, ImageView imageView, @Nullable RequestOptions options) {
        if (options == null)
            options = new RequestOptions()
                    .error(R.drawable.icon_default_food)
                    .centerCrop()
                    .transform(roundedCorners);
        try {
            Glide.with(context).asBitmap().load(url).transition(BitmapTransitionOptions.withCrossFade()).apply(options).into(imageView);
        } catch (Exception e) {

        }

    }

    /**
     * 加载网页图片
     *
     * @param context   上下文
     * @param url       连接
     * @param imageView imageView
     * @param options   可为null
     */
    public static void loadall(Context context, String url, ImageView imageView, @Nullable RequestOptions options) {
        if (options == null)
            options = new RequestOptions()
                    .error(R.drawable.icon_default_food)
                    .fitCenter()
                    .transform(roundedCorners);
        try {
            Glide.with(context).asBitmap().load(url).transition(BitmapTransitionOptions.withCrossFade()).apply(options).into(imageView);
        } catch (Exception e) {

        }

    }

    /**
     * 加载网页图片
     *
     * @param context   上下文
     * @param url       连接
     * @param imageView imageView
     * @param options   可为null
     */
    public static void loadiconandcircle(Context context, String url, ImageView imageView, @Nullable RequestOptions options) {
        // The circle default has no placeholder and falls back to icon_circle_default on error.
        if (options == null)
            options = new RequestOptions()
                    .error(R.drawable.icon_circle_default)
                    .centerCrop()
                    .transform(new GlideCircleTransform(context, 1, context.getResources().getColor(R.color.color_white)));
        try {
            Glide.with(context).asBitmap().load(url).transition(BitmapTransitionOptions.withCrossFade()).apply(options).into(imageView);
        } catch (Exception e) {

        }

    }

    /**
     * 加载网页图片
     *
     * @param context   上下文
     * @param url       连接
     * @param imageView imageView
     * @param options   可为null
     */
    public static void loadtc(Context context, String url, ImageView imageView, @Nullable RequestOptions options) {
        // These default options are identical to loadicon's.
        if (options == null)
            options = new RequestOptions()
                    .error(R.drawable.icon_default_food)
                    .centerCrop()
                    .transform(roundedCorners);
        try {
            Glide.with(context).asBitmap().load(url).transition(BitmapTransitionOptions.withCrossFade()).apply(options).into(imageView);
        } catch (Exception e) {

        }

    }

    /**
     * 加载网页图片
     *
     * @param context   上下文
     * @param url       连接
     * @param imageView imageView
     * @param options   可为null
     */
    public static void loadbanner(Context context, String url, ImageView imageView, @Nullable RequestOptions options) {
        // The banner default uses centerInside and falls back to default_banner.
        if (options == null)
            options = new RequestOptions()
                    .error(R.drawable.default_banner)
                    .centerInside()
                    .transform(roundedCorners);
        try {
            Glide.with(context).asBitmap().load(url).transition(BitmapTransitionOptions.withCrossFade()).apply(options).into(imageView);
        } catch (Exception e) {

        }

    }

    /**
     * 加载网页图片
     *
     * @param context   上下文
     * @param url       连接
     * @param imageView imageView
     * @param options   可为null
     */
    public static void loadAutoSize(Context context, String url, final ImageView imageView, final int width, @Nullable RequestOptions options) {
        if (options == null)
            options = new RequestOptions()
                    .placeholder(R.drawable.defalut_food)
                    .error(R.drawable.defalut_food)
                    .centerCrop()
                    .transform(roundedCorners);
        // The Drawable goes to this target rather than straight into imageView. The callback sets
        // the image and resizes the view, and this path skips the cross-fade used elsewhere.
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width = width;
                // The height keeps the image's aspect ratio at the given width. Width 600 with a
                // 400x300 image gives 600*300/400 = 450, truncated by integer math. An intrinsic
                // width of 0 throws ArithmeticException, and the view must already have layout
                // params.
                lp.height = width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                imageView.setLayoutParams(lp);
            }
        };
        try {
            Glide.with(context).load(url).apply(options).into(target);
        } catch (Exception e) {

        }

    }

    /**
     * context is not used. The picture is written as PhotoUtil.getPhotoImgDir()/picName, replacing
     * any existing file, as a JPEG at quality 100.
     */
    public static void saveBitmap(Context context, Bitmap b, String picName) {

        File path = PhotoUtil.getPhotoImgDir();

        if (!path.exists()) {
            // getPhotoImgDir already tries to create the directory. mkdir here creates only the
            // last level.
            path.mkdir();
        }

        File photoFile = new File(path, picName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // The stream is closed here and again in finally, and the second close does nothing.
            // Any failure is swallowed without a log.
            fos.close();
        } catch (Exception e) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {

                }
            }
        }
    }

}
