/*
 * Shows a non-cancelable dialog that offers the update described by a VersionEn and then tracks
 * its download. Tapping update switches to a progress view and asks UpdateService to download. The
 * fragment registers with UpdateManager in onCreate and unregisters in onDestroy, so it gets the
 * progress and failure callbacks the service sends to observers. Declining cancels the download
 * and, when the update is required, asks the host activity to exit through UpdateDialogListener.
 */
package com.quaterio.chianc.version;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaterio.chianc.util.AppInitializer;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dietinternet.R;

/**
 * 版本更新对话框
 */
public class VersionUpdateDialogFg extends DialogFragment implements View.OnClickListener, UpdateManager.UpdateObserver {

    VersionEn versionInfo;
    TextView negativeButton;
    TextView positiveButton;
    ProgressBar progressBar;
    TextView contentView;
    TextView titleView;
    TextView backgroundView;
    View progressContainer;
    TextView progressText;
    TextView installButton;
    Context context;
    UpdateDialogListener listener;

    public VersionUpdateDialogFg() {

    }

    /**
     * Stores the version data under the param1 key, which onCreate reads back; fragment arguments
     * survive recreation, unlike constructor parameters.
     */
    public static VersionUpdateDialogFg newInstance(VersionEn param1) {
        VersionUpdateDialogFg fragment = new VersionUpdateDialogFg();
        Bundle args = new Bundle();
        args.putParcelable("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDownloadFailed() {
        // Returns the dialog to the prompt so the user can try again.
        setDialogState(1);
    }

    @Override
    public void onDownloadProgress(final int progress) {
        // Callbacks may come from a non-UI thread, so the view changes are posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressText.setText(progress + "%");
                progressBar.setProgress(progress);
            }
        });
    }

    void bindViews(View view) {
        progressContainer = view.findViewById(R.id.versiondialog_progresscontain);
        titleView = (TextView) view.findViewById(R.id.versiondialog_title);
        contentView = (TextView) view.findViewById(R.id.versiondialog_content);
        positiveButton = (TextView) view.findViewById(R.id.versiondialog_positive);
        negativeButton = (TextView) view.findViewById(R.id.versiondialog_negative);
        progressBar = (ProgressBar) view.findViewById(R.id.versiondialog_progress);
        backgroundView = (TextView) view.findViewById(R.id.versiondialog_bkground);
        progressText = (TextView) view.findViewById(R.id.versiondialog_progresstext);
        installButton = (TextView) view.findViewById(R.id.versiondialog_install);

        setDialogState(1);

        // The title width is the screen width minus AppInitializer.dpToPx(60), applied through the
        // title's existing layout params.
        int width = AppInitializer.screenWidth - AppInitializer.dpToPx(60.0F);
        ViewGroup.LayoutParams param = titleView.getLayoutParams();
        param.width = width;
        titleView.setLayoutParams(param);

        setupContent();
    }

    void setupContent() {
        titleView.setText("版本更新" + versionInfo.new_version);
        contentView.setText(versionInfo.description);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        installButton.setOnClickListener(this);
    }

    /**
     * State 1 is the prompt with the description and the update button; state 2 hides them and
     * shows the progress area reset to 0, and shows the background button only for an optional
     * update, so a required one cannot be sent to the background; other values change nothing.
     */
    void setDialogState(int state) {
        switch (state) {
            case 1:
                installButton.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                backgroundView.setVisibility(View.GONE);
                positiveButton.setText("马上更新");
                positiveButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                installButton.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                progressBar.setProgress(0);
                positiveButton.setVisibility(View.GONE);
                if (!versionInfo.need_update) {
                    backgroundView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;
        try {
            // The host activity must implement UpdateDialogListener, or attaching fails with a
            // ClassCastException naming the activity.
            listener = (UpdateDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement VersionUpdateInteface");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.versiondialog_negative:
                // Declining always cancels any running download and closes the dialog; for a
                // required update it also shows a notice and asks the host to exit.
                UpdateService.cancelDownload(getActivity());
                dismiss();
                if (versionInfo.need_update) {
                    ToastUtil.showNotice("需要更新的最新版本才能继续使用");
                    if (listener != null) {
                        listener.exit();
                    }
                }
                break;
            case R.id.versiondialog_positive:
                setDialogState(2);
                // The service names its saved file after this URL, so install must later pass the
                // same one.
                UpdateService.startDownload(context, versionInfo.url);
                break;
            case R.id.versiondialog_install:
                // Installs the file saved earlier for the same URL without downloading again.
                UpdateService.startInstall(context, versionInfo.url);
                break;
            case R.id.versiondialog_bkground:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            versionInfo = getArguments().getParcelable("param1");
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.update_dlg);
        // The back key and outside taps cannot dismiss the dialog; only its buttons close it.
        setCancelable(false);
        UpdateManager.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_versionupdatedialogfg, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with addObserver in onCreate so the manager stops calling a destroyed fragment.
        UpdateManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface UpdateDialogListener {
        void exit();
    }

}
