/*
 * Builds a title bar from the view_header layout with a back button, a title, an optional
 * right-hand action and a close button, all configured from XML attributes at construction. Every
 * button click goes through the one onClick switch. The right action calls the onRightBtnClick
 * listener, which defaults to the hosting Context when it implements that interface. The back
 * button calls the onLeftBtnClick listener if one is set, and otherwise steps back through the
 * host's WebView history or fragment back stack.
 */
package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.BaseWebActivity;

public class HeaderView extends RelativeLayout implements View.OnClickListener {
    ImageView mGoBack;
    TextView mTitle;
    TextView mOperate;
    ImageView mCloseBtn;
    onRightBtnClick mCallBack;
    onLeftBtnClick mLeftCallBack;
    Context mContext;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initView runs, because initView finds
        // every child by id.
        LayoutInflater.from(context).inflate(R.layout.view_header, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderView,
                defStyleAttr, 0);
        this.mContext = context;
        try {
            // A host activity that implements onRightBtnClick is wired up automatically. Any other
            // Context leaves the callback null, so the action does nothing until setRightCallback
            // is called.
            mCallBack = (onRightBtnClick) context;
        } catch (ClassCastException e) {
            mCallBack = null;
        }
        initView(a);
        initListener();
        a.recycle();
    }

    public void setOperate(boolean show) {
        if (show) {
            mOperate.setVisibility(VISIBLE);
        } else {
            mOperate.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setRightCallback(onRightBtnClick callback) {
        this.mCallBack = callback;
    }

    public void setLefrCallback(onLeftBtnClick callback) {
        this.mLeftCallBack = callback;
    }

    private void initView(TypedArray a) {
        mGoBack = (ImageView) findViewById(R.id.header_back_btn);
        mTitle = (TextView) findViewById(R.id.header_title);
        mOperate = (TextView) findViewById(R.id.header_opeate);
        mCloseBtn = (ImageView) findViewById(R.id.close_web_btn);
        // Indexes are used as follows: 0 is the title, 1 the action text, 2 a flag that shows the
        // action even without text, and 3 the action's icon.
        mTitle.setText(a.getString(0));
        if (a.getString(1) != null) {
            mOperate.setText(a.getString(1));
            mOperate.setVisibility(VISIBLE);
            // The icon is read only when action text is set, and it is drawn right of the text at
            // 26dp square. setBounds is required because setCompoundDrawables draws the drawable
            // at its own bounds.
            Drawable d = a.getDrawable(3);
            if (d != null) {
                int imgSize = SizeUtils.dp2px(26);
                d.setBounds(new Rect(0, 0, imgSize, imgSize));
                mOperate.setCompoundDrawables(null, null, d, null);
            }
        }
        if (a.getBoolean(2, false)) {
            mOperate.setVisibility(VISIBLE);
        }
        // The close button is shown only when the host is a BaseWebActivity.
        if (mContext instanceof BaseWebActivity) {
            mCloseBtn.setVisibility(VISIBLE);
        }
    }


    private void initListener() {
        mGoBack.setOnClickListener(this);
        mOperate.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back_btn:
                // A left callback replaces the default behaviour entirely. The break inside the if
                // skips the WebView and back-stack handling.
                if (mLeftCallBack != null) {
                    mLeftCallBack.onLeftClick();
                    break;
                }

                if (mContext instanceof BaseWebActivity) {
                    WebView webView = ((BaseWebActivity) mContext).getWebView();
                    // A web page with history goes back one page. Only when the WebView has no
                    // history does the tap leave the screen.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        appRouteBack();
                    }
                } else {
                    appRouteBack();
                }


                break;
            case R.id.close_web_btn:
                appRouteBack();
                break;

            case R.id.header_opeate:
                if (mCallBack != null) {
                    mCallBack.onRightClick();
                }
                break;
            default:
                break;
        }
    }

    private void appRouteBack() {
        // The Context is cast to FragmentActivity here, so both back paths need that kind of host.
        // The method pops the top fragment and finishes the activity when the count reads zero.
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        fm.popBackStack();
        if (fm.getBackStackEntryCount() == 0) {
            ((FragmentActivity) mContext).finish();
        }
    }

    public interface onRightBtnClick {
        void onRightClick();
    }

    public interface onLeftBtnClick {
        void onLeftClick();
    }
}
