/*
 * Builds a settings-style row from the view_cell layout, inflated into this RelativeLayout. It
 * binds the left and right labels, the icon and the picture, then fills them from the CellItemView
 * attributes. The constructors chain to the three-argument one, and setters adjust the right side
 * afterwards. A click is forwarded to the hosting Context through the nested interface.
 */
package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

public class CellItemView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private TextView mRightText, mLeftText;
    private ImageView mRightIcon, mPic;


    public CellItemView(Context context) {
        this(context, null);
    }

    public CellItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_cell, this, true);
        // Index 0 is the left text, 1 the right text, 2 the right color, 3 the left color and 4
        // the picture-mode flag. initView runs after inflate so that findViewById can find the
        // children.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CellItemView, defStyleAttr, 0);
        initView();
        mLeftText.setText(a.getString(0));
        mLeftText.setTextColor(a.getColor(3, context.getResources().getColor(R.color.color_black_text)));

        mRightText.setText(a.getString(1));
        // When unset, the right text defaults to color_default_text, not the color the new-style
        // cell uses.
        mRightText.setTextColor(a.getColor(2, context.getResources().getColor(R.color.color_default_text)));

        // With the flag set, only the picture shows on the right; without it, the layout's own
        // visibilities apply.
        if (a.getBoolean(4, false)) {
            mRightText.setVisibility(GONE);
            mPic.setVisibility(View.VISIBLE);
            mRightIcon.setVisibility(GONE);
        }
        a.recycle();

    }


    private void initView() {
        mRightText = (TextView) findViewById(R.id.right_text);
        mLeftText = (TextView) findViewById(R.id.left_text);
        mRightIcon = (ImageView) findViewById(R.id.cell_icon);
        mPic = (ImageView) findViewById(R.id.right_img);
    }

    private void initCallback() {
        // The host Context must implement CellItemView.onClickListener, or this cast throws
        // ClassCastException.
        onClickListener listener = (onClickListener) mContext;
        if (listener != null) {
            listener.onCellItemClick();
        }
    }

    public void setmRightText(String str) {
        mRightText.setText(str);
    }

    public void setmRightTextColor(int colaor) {
        mRightText.setTextColor(colaor);
    }

    /**
     * Loads the picture through ImageView.setImageURI. It does not change visibility, so the
     * picture only appears if picture mode or the layout already shows it.
     */
    public void setmPic(Uri resId) {
        mPic.setImageURI(resId);
    }

    public ImageView getPicView() {
        return mPic;
    }

    public void setRightIconVisib(boolean isShow) {
        if (isShow) {
            mRightIcon.setVisibility(View.VISIBLE);
        } else {
            mRightIcon.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        initCallback();
    }


    public interface onClickListener {
        void onCellItemClick();
    }
}
