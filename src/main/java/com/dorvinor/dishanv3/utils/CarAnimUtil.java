package com.dorvinor.dishanv3.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.dorvinor.dietinternet.R;

/**
 * Add-to-cart animation: a dot flies from the tapped view to the cart button (R.id.show_car) of
 * the activity along a curve, drawn in the overlay of root so any layout type can hold it.
 */
public class CarAnimUtil {

    private static final int DURATION = 600;

    private CarAnimUtil() {
        throw new UnsupportedOperationException("this class is the utils class");
    }

    /**
     * @param activity   page holding the cart button
     * @param root       container the dot is drawn over
     * @param startView  the tapped add button
     * @param arcUp      true when the add button sits in the bottom bar beside the cart, so the
     *                   dot rises above it and falls into the cart; false when it sits above the
     *                   cart, so the dot drops straight in along a falling curve
     * @param type       "1" makes the cart button bounce when the dot lands
     */
    public static void add(Activity activity, final ViewGroup root, View startView, boolean arcUp, String type) {
        final View carView = activity.findViewById(R.id.show_car);
        if (root == null || startView == null || carView == null) {
            return;
        }
        final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());

        int[] rootLoc = new int[2];
        int[] startLoc = new int[2];
        int[] endLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        startView.getLocationInWindow(startLoc);
        carView.getLocationInWindow(endLoc);

        final float startX = startLoc[0] - rootLoc[0] + startView.getWidth() / 2f;
        final float startY = startLoc[1] - rootLoc[1] + startView.getHeight() / 2f;
        final float endX = endLoc[0] - rootLoc[0] + carView.getWidth() / 2f;
        final float endY = endLoc[1] - rootLoc[1] + carView.getHeight() / 2f;
        // Control point of the quadratic curve.
        final float ctrlX = arcUp ? (startX + endX) / 2f : endX;
        final float ctrlY = arcUp ? Math.min(startY, endY) - startView.getHeight() * 3f : startY;

        final GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(activity.getResources().getColor(R.color.color_theme_bg));
        dot.setBounds(0, 0, size, size);
        root.getOverlay().add(dot);

        final boolean bounce = "1".equals(type);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                float x = u * u * startX + 2 * u * t * ctrlX + t * t * endX;
                float y = u * u * startY + 2 * u * t * ctrlY + t * t * endY;
                int left = (int) (x - size / 2f);
                int top = (int) (y - size / 2f);
                dot.setBounds(left, top, left + size, top + size);
                root.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.getOverlay().remove(dot);
                if (bounce) {
                    carView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            carView.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        }
                    }).start();
                }
            }
        });
        animator.start();
    }
}
