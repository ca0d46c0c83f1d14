/*
 * Draws a full-screen overlay that fades in and out with a 200 ms alpha animation. When tapped
 * while not fading out, it toggles itself. The OnClickMaskListener is called only when a hide
 * starts, whether from a tap or a direct toggleVisible call. mIsAnimation is raised for the length
 * of a fade-out and blocks taps until the view is GONE.
 */
package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.WindowUtil;

public class MaskView extends View{
    private Context mContext;

    private final String TAG = this.getClass().getName();
    private OnClickMaskListener mOnClickMaskListener;
    private boolean mIsAnimation; //动画执行时的标志;
    private final int ANIMATION_DUARATION = 200;

    public MaskView(Context context) {
        super(context);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsAnimation) {
                    Console.log(TAG, "click");
                    toggleVisible();
                }
            }
        });
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        // This constructor is the one used from XML. It routes through the three-argument
        // constructor, which stores the Context that onMeasure needs and installs the tap handler.
        this(context, attrs, -1);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取宽的模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        //获取宽的尺寸
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //获取高的模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //获取高的尺寸
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Wrapped dimensions are sized to the window. Wrap_content in both directions fills the
        // whole window, and wrap_content in one direction takes the window size there and the spec
        // size in the other. When neither is wrap_content, the size from super.onMeasure is kept.
        int mWidth = WindowUtil.getWindowWidth(mContext);
        int mHeight = WindowUtil.getWindowHeight(mContext);
        if(getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mWidth, mHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mWidth, heightSize);
        } else if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, mHeight);
        }

    }

    public void toggleVisible() {
        // Only GONE counts as hidden, so an INVISIBLE mask is treated as shown and fades out.
        if(getVisibility() == GONE) {
            showAnimation();
        } else {
            hideAnimation();
            // The listener runs as the fade-out starts, so the mask is still VISIBLE during the
            // callback.
            if(mOnClickMaskListener != null) {
                mOnClickMaskListener.onClickCallback();
            }
        }
    }


    private void showAnimation(){
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(ANIMATION_DUARATION);
        startAnimation(animation);
        // The view becomes VISIBLE at once while alpha runs from 0 to 1. mIsAnimation is not
        // raised for a fade-in, so a tap during it starts a fade-out.
        setVisibility(VISIBLE);

    }

    private void hideAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(ANIMATION_DUARATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimation = false;
                // GONE is set only when the fade-out ends, and the flag clears at the same moment.
                // Until then the view stays VISIBLE at fading alpha.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    public void setClickMaskListener(OnClickMaskListener onClickMaskListener) {
        this.mOnClickMaskListener = onClickMaskListener;
    }

    public interface OnClickMaskListener{
        void onClickCallback();
    }
}
