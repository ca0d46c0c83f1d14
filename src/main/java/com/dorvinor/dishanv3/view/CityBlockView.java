/*
 * Shows a titled grid of cities for one block kind chosen by an XML attribute. The host supplies
 * the cities through setAdapter and receives taps. The attribute constructor inflates the layout,
 * binds the title and grid, and registers this view as the grid's item-click listener. Each tap
 * goes to the hosting Context as the block kind plus the tapped CityItemModel.
 */
package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.adapter.listAdapter.CityAdapter;
import com.dorvinor.dishanv3.model.CityItemModel;

import java.util.List;

public class CityBlockView extends LinearLayout implements AdapterView.OnItemClickListener {
    TextView mTitle;
    GridView mCityView;
    List<CityItemModel> mCityList;
    CityAdapter mCityAdapter;
    Context mContext;
    int mType;
    private OnClickListener mOnClickListener;

    public CityBlockView(Context context) {
        // Stores only the context: it neither inflates the layout nor reads attributes, so the
        // title, grid and listener fields stay unset.
        super(context);
        this.mContext = context;
    }

    public CityBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_city_block, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CityBlockView, defStyleAttr, 0);
        mContext = context;
        // The host Context must implement the nested CityBlockView.OnClickListener, which hides
        // View.OnClickListener inside this class; otherwise the cast throws.
        mOnClickListener = (OnClickListener) context;
        // Index 1 selects the block kind and defaults to CURR_CITY; index 0, the title, is read in
        // initView.
        mType = a.getInt(1, Type.CURR_CITY);
        initView(a);
        initListener();
        a.recycle();

    }

    void initView(TypedArray a) {
        mTitle = (TextView) findViewById(R.id.title);
        mCityView = (GridView) findViewById(R.id.city_container);
        mTitle.setText(a.getString(0));
    }

    /**
     * Each call replaces the list and builds a new CityAdapter around the same list reference. The
     * grid must already be bound by the attribute constructor.
     */
    public void setAdapter(List<CityItemModel> cityList) {
        mCityList = cityList;
        initAdapter();
    }

    void initAdapter() {
        mCityAdapter = new CityAdapter(mContext, R.layout.item_city, mCityList, mType);
        mCityView.setAdapter(mCityAdapter);
    }

    void initListener() {
        mCityView.setOnItemClickListener(this);
    }

    public interface OnClickListener {
        void onClick(int type, CityItemModel city);
    }

    /**
     * The block kinds an attribute may select. The chosen value goes both to CityAdapter and back
     * to the listener on each tap.
     */
    public static class Type {
        public static final int CURR_CITY = 1;
        public static final int OPEN_CITY = 2;
        public static final int MORE_CITY = 3;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mCityList directly, which holds because the adapter was built from that
        // same list.
        mOnClickListener.onClick(mType, mCityList.get(position));
    }
}
