/*
 * Shows a heading bar from the component_home_bar layout with a title, a subtitle and a date line,
 * each filled from XML attributes at construction. After that, only the date text and the
 * subtitle's click listener can be changed.
 */
package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

public class HomeBarView extends RelativeLayout{
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mDateTitle;

    public HomeBarView(Context context) {
        this(context, null);
    }

    public HomeBarView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public HomeBarView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.component_home_bar,this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeBarView,
                defStyleAttr, 0);
        // Indexes 0, 1 and 2 give the title, subtitle and date texts. Index 3 defaults to true, so
        // the subtitle stays visible unless the attribute is set to false.
        boolean enableSub = a.getBoolean(3, true);
        mTitle = (TextView) findViewById(R.id.sesstion_title);
        mTitle.setText(a.getString(0));

        mDateTitle = (TextView) findViewById(R.id.date_title);
        mDateTitle.setText(a.getString(2));

        mSubTitle = (TextView) findViewById(R.id.sesstion_sub_title);
        mSubTitle.setText(a.getString(1));
        if(enableSub) {
            mSubTitle.setVisibility(VISIBLE);
        } else {
            mSubTitle.setVisibility(GONE);
        }


    }

    public void setmDateTitle(String dateTitle) {
        mDateTitle.setText(dateTitle);
    }

    /**
     * The listener is attached to the subtitle view, so a tap on the subtitle text triggers it.
     */
    public void setMoreClick(View.OnClickListener onClickListener) {
        mSubTitle.setOnClickListener(onClickListener);
    }
}
