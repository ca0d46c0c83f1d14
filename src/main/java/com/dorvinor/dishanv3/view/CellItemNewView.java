/*
 * Builds a settings-style row by inflating the view_new_cell layout into this RelativeLayout and
 * filling its left label, right label, right icon and picture from XML attributes. The
 * constructors chain down to the three-argument one, which inflates the layout before initView
 * looks up the child views. Setters change the right text, its color, the picture and the icon
 * later. A click is passed on to the hosting Context through the nested callback interface.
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

public class CellItemNewView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private TextView mRightText, mLeftText;
    private ImageView mRightIcon, mPic;


    public CellItemNewView(Context context) {
        this(context, null);
    }

    public CellItemNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellItemNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_new_cell, this, true);
        // Styleable indices read below are 0 for the left text, 1 for the right text, 2 for the
        // right text color, 3 for the left text color and 4 for the picture-mode flag. Either
        // color falls back to a resource color when it is unset.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CellItemNewView, defStyleAttr, 0);
        initView();
        mLeftText.setText(a.getString(0));
        mLeftText.setTextColor(a.getColor(3, context.getResources().getColor(R.color.color_black_text)));

        mRightText.setText(a.getString(1));
        mRightText.setTextColor(a.getColor(2, context.getResources().getColor(R.color.color_cellitem_right_text)));

        // Picture mode sets the right text and the icon to GONE and shows the picture, so the row
        // shows a picture instead of text plus icon. When the flag is off, the visibilities from
        // the layout stand.
        if (a.getBoolean(4, false)) {
            mRightText.setVisibility(GONE);
            mPic.setVisibility(View.VISIBLE);
            mRightIcon.setVisibility(GONE);
        }
        // Recycled only after every index above has been read, because the TypedArray cannot be
        // used after recycle.
        a.recycle();

    }


    private void initView() {
        mRightText = (TextView) findViewById(R.id.new_right_text);
        mLeftText = (TextView) findViewById(R.id.new_left_text);
        mRightIcon = (ImageView) findViewById(R.id.new_cell_icon);
        mPic = (ImageView) findViewById(R.id.new_right_img);
    }

    /**
     * The cast requires the constructor's Context to implement CellItemNewView.onClickListener, or
     * it throws ClassCastException.
     */
    private void initCallback() {
        CellItemNewView.onClickListener listener = (CellItemNewView.onClickListener) mContext;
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

    public void setmPic(Uri resId) {
        mPic.setImageURI(resId);
    }

    public ImageView getPicView() {
        return mPic;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden icon gives its space back to the row.
     */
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
