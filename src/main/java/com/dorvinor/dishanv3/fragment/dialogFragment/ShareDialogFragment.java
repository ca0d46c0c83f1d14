/*
 * Shows a bottom sheet that shares a WxShare.ShareObj to a friend or to the timeline, or cancels.
 * The ShareObj is parsed from the "shareObj" JSON argument. onCreateView first registers a local
 * broadcast receiver for "com.dorvinor.dishanv3.pay.action" and hands it the callback given to
 * setOnWxShareReceiver; it then binds the three buttons, and onDestroy unregisters that receiver.
 * The static flag lets other code close the dialog on its next onResume.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.wxapi.WxShare;
import com.dorvinor.dishanv3.broadcastReceiver.OnShareInterface;
import com.dorvinor.dishanv3.broadcastReceiver.OnWxShareReceiver;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.WindowUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Static, so every instance shares it. onResume reads it once: when true, it dismisses the
     * dialog and resets it to false.
     */
    public static boolean flag=false;//share_dialog标识

    private TextView mShareFriend;
    private TextView mShareTimeline;
    private Button mCancelBtn;

    private WxShare mWxShare;
    private WxShare.ShareObj mShareObj;

    private LocalBroadcastManager localBroadcastManager;
    private OnWxShareReceiver onWxShareReceiver;
    private OnShareInterface onShareInterface;

    @Override
    public void onResume() {
        super.onResume();
        if(flag){
            dismiss();
            flag=false;
        }
       Console.log("share_dialog____resume");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_share, container, false);
        initReceiver();
        if(getArguments() != null){
            initWxShare(getArguments());
        }

        mShareFriend = view.findViewById(R.id.share_wx);
        mShareTimeline = view.findViewById(R.id.share_timeline);
        mCancelBtn = view.findViewById(R.id.cancel_share);
        //改变图标大小
        setDrawableSize(mShareFriend);
        setDrawableSize(mShareTimeline);
        initListener();
        setEnterDirection(Gravity.BOTTOM);//设置从底部进入
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }
    /**
     * Call this before the view is created. initReceiver copies this callback into the receiver
     * only once, so a later call changes the field but not the registered receiver, which keeps
     * the old value (null if never set).
     */
    public void setOnWxShareReceiver(OnShareInterface onWxShareReceiver) {
        this.onShareInterface = onWxShareReceiver;
    }

    private void initReceiver() {
        if(localBroadcastManager == null){
            // The manager is looked up only on the first call and reused afterwards.
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        }
        onWxShareReceiver = new OnWxShareReceiver();
        onWxShareReceiver.setOnShareInterface(onShareInterface);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvinor.dishanv3.pay.action");
        localBroadcastManager.registerReceiver(onWxShareReceiver, filter);
    }

    /**
     * Takes the top compound drawable (index 1 in left, top, right, bottom order) and makes it a
     * square whose side is the wx_ic_size dimension in pixels. setBounds is needed because
     * setCompoundDrawables uses the bounds as given. The layout must supply a top drawable, or
     * setBounds throws.
     */
    private void setDrawableSize(TextView v){
        Drawable drawable =v.getCompoundDrawables()[1];
        int width=(int)(getActivity().getResources().getDimension(R.dimen.wx_ic_size));
        drawable.setBounds(0,0,width,width);
        v.setCompoundDrawables(null,drawable,null,null);
    }

    private void initListener() {
        mShareFriend.setOnClickListener(this);
        mShareTimeline.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    /**
     * Runs only when arguments exist; onClick's share cases use the mWxShare and mShareObj built
     * here.
     */
    private void initWxShare(Bundle bd){
        mWxShare = new WxShare(getActivity());
        mShareObj = JSON.parseObject(bd.getString("shareObj"), WxShare.ShareObj.class);
    }
    @Override
    public void onStart() {
        super.onStart();
        WindowUtil.setWindowPosition(this, 4);
    }

    @Override
    public void onClick(View v) {
        // A share click leaves the dialog open; only cancel dismisses here, and the static flag
        // can close it later in onResume.
        switch (v.getId()) {
            case R.id.share_wx:
                mWxShare.share2friend(mShareObj);
                break;
            case R.id.share_timeline:
                mWxShare.share2timeLine(mShareObj);
                break;
            case R.id.cancel_share:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks cover a destroy that happens before onCreateView created the manager and
        // receiver.
        if (localBroadcastManager != null && onWxShareReceiver != null){
          localBroadcastManager.unregisterReceiver(onWxShareReceiver);
        }
    }

}
