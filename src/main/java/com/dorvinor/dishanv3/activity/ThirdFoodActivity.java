/*
 * Shows the web introduction page of the current CF stored in BaseApplication, tinted with that
 * CF's background color, with buttons to go back or to move on to booking. The views are looked up
 * in initView, which also sets the color and loads the page. initListener then wires the two
 * buttons to onClick.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.CfItemModel;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.dorvinor.dishanv3.webview.X5WebView;

public class ThirdFoodActivity extends AppCompatActivity implements View.OnClickListener {

    private X5WebView mThird;
    private ImageView mBack;
    private TextView mBook, mBac;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_third);

        ImmersionBar.with(this)
                .navigationBarColor(R.color.color_white_bg)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .init();

        initView();
        initListener();
    }

    protected void initView() {

        mBack = (ImageView) findViewById(R.id.third_back);
        mBook = (TextView) findViewById(R.id.third_dingner);
        mBac = (TextView) findViewById(R.id.third_bac_color);
        mThird = (X5WebView) findViewById(R.id.third_list_container);

        CfItemModel cfItemModel = BaseApplication.getmCurrCf();
        // The stored color string must be in a form Color.parseColor accepts, such as "#RRGGBB",
        // and mBac's background must be a GradientDrawable for the cast. With no current CF, the
        // layout's own color stays.
        if (cfItemModel != null) {
            GradientDrawable baccolor = (GradientDrawable) mBac.getBackground();
            baccolor.setColor(Color.parseColor(cfItemModel.getBackgroundcolor()));
        }
        loadWebviw();
    }

    protected void initListener() {

        mBook.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.third_back:
                finish();
                break;
            case R.id.third_dingner:
                // Booking opens FoodBookActivity with a fade and finishes this screen, so back
                // does not return here.
                Intent intent = new Intent(this, FoodBookActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the page only when a current CF with a non-null id exists and the web view was found.
     * For an id of 12, the URL is the host followed by "introduce?id=12".
     */
    private void loadWebviw() {
        if (BaseApplication.getmCurrCf() != null && BaseApplication.getmCurrCf().getCfid() != null && mThird != null) {
            String url = UrlConfig.getHost() + "introduce?id=" + BaseApplication.getmCurrCf().getCfid();
            mThird.loadUrl(url);
        }
    }
}
