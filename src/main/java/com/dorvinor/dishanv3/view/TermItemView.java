/*
 * Row view built from the item_term layout that shows a name, an address and an optional distance.
 * XML attributes give the initial texts and whether the distance shows, and the setters replace
 * the texts later.
 */
package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

public class TermItemView extends RelativeLayout{

    private TextView mTermName;
    private TextView mTermAddr;
    private TextView mTermDistance;

    /**
     * Creates the row from code, inflating the same layout as the XML constructors.
     */
    public TermItemView(Context context) {
        this(context, null);
    }

    public TermItemView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public TermItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_term, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TermItemView);
        initView(a);
        a.recycle();
    }

    private void initView(TypedArray a) {
        mTermName = (TextView) findViewById(R.id.term_name);
        mTermAddr = (TextView) findViewById(R.id.term_addr);
        mTermDistance = (TextView) findViewById(R.id.term_distance);
        // The distance is only switched on here, never hidden. When the flag is false, its
        // visibility is whatever item_term gives it, and setDistance changes only its text.
        if(a.getBoolean(2, false)) {
            mTermDistance.setVisibility(VISIBLE);
        }

        // Index 0 holds the name text and index 1 the address; index 2 is the distance flag read
        // above.
        mTermName.setText(a.getString(0));
        mTermAddr.setText(a.getString(1));
    }

    public void setName(String name) {
        mTermName.setText(name);
    }

    public void setAddr(String addr) {
        mTermAddr.setText(addr);
    }

    public void setDistance(String distance) {
        mTermDistance.setText(distance);
    }
}
