/*
 * Shows a non-cancelable update prompt with the description from a VersionModel passed under
 * "version_info". Confirm posts a new-version notification through NotificationHelper and closes
 * the dialog; cancel closes it without posting. Each dismissal, from either button, stores the
 * current time in preferences under "new_version_time", so code that reads that key can tell when
 * the prompt was last closed.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.helpers.NotificationHelper;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.VersionModel;
import com.dorvinor.dishanv3.utils.ShadowDrawable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewVersionDialogFragment extends BaseDialogFragment implements View.OnClickListener  {
    private TextView mCancel;
    private TextView mConfirm;
    private RelativeLayout mLogoRe;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_new_version, container, false);

        // getArguments() must be non-null here; a missing "version_info" only leaves the
        // description text out.
        VersionModel versionInfo = (VersionModel) getArguments().getSerializable("version_info");
        initView(view, versionInfo != null ? versionInfo.getDescription() : null);
        initListener();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.9);
        // With cancel disabled, back presses and outside taps do not close the dialog, so the two
        // buttons are the only ways out, and both end in dismiss().
        setCancelable(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        long timestamp = System.currentTimeMillis();
        SPUtils.getInstance().put("new_version_time", timestamp, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    void initView(View view, String tip) {
        TextView tv = (TextView) view.findViewById(R.id.version_title);
        TextView content = (TextView) view.findViewById(R.id.version_tip);
        mCancel = (TextView) view.findViewById(R.id.cancel_btn);
        mConfirm = (TextView) view.findViewById(R.id.confirm_btn);
        mLogoRe=(RelativeLayout) view.findViewById(R.id.version_logo_Re);
        ShadowDrawable.setShadowDrawable(mLogoRe, Color.parseColor("#ffffff"),55,Color.parseColor("#16000000"),18,0,9);
        mConfirm.setText(R.string.btn_update);
        tv.setText("软件更新提示");
        // A null tip keeps whatever text the layout gives the content view.
        if (tip != null) {
            content.setText(tip);
        }
    }

    void initListener() {
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                updateVersion();
                break;
            case R.id.cancel_btn:
                cancelFunc();
                break;
        }
    }

    /**
     * onDismiss writes the same key again right after this, so the second value overwrites the
     * first.
     */
    void cancelFunc() {
        long timestamp = System.currentTimeMillis();
        SPUtils.getInstance().put("new_version_time", timestamp, true);
        dismiss();
    }

    /**
     * Confirm leads only to a system notification, with no download inside the dialog, and the
     * dialog closes right after posting it.
     */
    void updateVersion() {
        NotificationHelper mDownloadHelper = new NotificationHelper(getActivity());
        mDownloadHelper.sendNewVersionNotification();
        dismiss();
    }
}
