/*
 * A dialog fragment offering three mutually exclusive revoke options for a target id, which
 * reports the chosen option to the host activity through RevokeListener. The host is captured in
 * onAttach, the target id comes from the fragment arguments in onCreate, and onCreateView inflates
 * the layout and routes every clickable view to onClick. A static revokeEnabled flag, shared by
 * all instances, blocks repeat revokes and cancellation after a revoke is sent. It stays that way
 * until newInstance or enableRevoke sets it back to true.
 */
package com.quaterio.chianc.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvinor.dietinternet.R;

public class RevokeDialog extends DialogFragment implements View.OnClickListener {

    private String targetId;
    Button revokeButton, cancelButton;
    LinearLayout optionLayout0, optionLayout1, optionLayout2;
    ImageView optionIcon0, optionIcon1, optionIcon2;
    /**
     * Index of the chosen option, 0 to 2. It starts at 0, matching the first icon being marked
     * selected in bindViews.
     */
    int selectedOption = 0;
    RevokeListener listener;
    Context context;
    /**
     * Static, so one flag covers every RevokeDialog in the process; false means a revoke has been
     * sent and not yet re-enabled.
     */
    public static boolean revokeEnabled = true;

    public interface RevokeListener {
        void onRevoke(String feedId, int option);
    }

    public RevokeDialog() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param targetId Parameter 1.
     * @return A new instance of fragment RevokeDialog.
     */
    public static RevokeDialog newInstance(String targetId) {
        RevokeDialog fragment = new RevokeDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, targetId);
        fragment.setArguments(args);
        // Each new dialog starts with revoking allowed, even if an earlier dialog left the shared
        // flag false.
        revokeEnabled = true;
        return fragment;
    }

    void bindListeners() {
        revokeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        optionLayout0.setOnClickListener(this);
        optionLayout1.setOnClickListener(this);
        optionLayout2.setOnClickListener(this);
    }

    void bindViews(View layout) {
        optionLayout0 = (LinearLayout) layout.findViewById(R.id.linear0);
        optionLayout1 = (LinearLayout) layout.findViewById(R.id.linear1);
        optionLayout2 = (LinearLayout) layout.findViewById(R.id.linear2);
        optionIcon0 = (ImageView) layout.findViewById(R.id.imageView0);
        // The first option is shown selected up front to agree with the default selectedOption of
        // 0.
        optionIcon0.setImageResource(R.drawable.xuanzhongkuang_selected);
        optionIcon1 = (ImageView) layout.findViewById(R.id.imageView1);
        optionIcon2 = (ImageView) layout.findViewById(R.id.imageView2);
        revokeButton = (Button) layout.findViewById(R.id.btn_revoke);
        cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
        bindListeners();
    }

    /**
     * Sets the shared flag again so the revoke and cancel buttons act. Because the flag is static,
     * this affects all instances.
     */
    public void enableRevoke() {
        revokeEnabled = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        try {
            listener = (RevokeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement RevokeInterface");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_revoke:
                if (listener != null) {
                    if (revokeEnabled) {
                        // The flag is cleared before the callback, so a second tap sends nothing
                        // more; the dialog is not dismissed here.
                        revokeEnabled = false;
                        listener.onRevoke(targetId, selectedOption);
                    }
                }
                break;
            case R.id.btn_cancel:
                // While the flag is false the cancel button does nothing, so the dialog cannot be
                // closed this way until enableRevoke or newInstance restores it.
                if (revokeEnabled) {
                    dismiss();
                }
                break;
            // Each option branch marks its own icon selected and the other two unselected, then
            // records its index. After any option tap, only the tapped icon shows the selected
            // image.
            case R.id.linear0:
                optionIcon0.setImageResource(R.drawable.xuanzhongkuang_selected);
                optionIcon1.setImageResource(R.drawable.xuanzhongkuang_unselect);
                optionIcon2.setImageResource(R.drawable.xuanzhongkuang_unselect);
                selectedOption = 0;
                break;
            case R.id.linear1:
                optionIcon0.setImageResource(R.drawable.xuanzhongkuang_unselect);
                optionIcon1.setImageResource(R.drawable.xuanzhongkuang_selected);
                optionIcon2.setImageResource(R.drawable.xuanzhongkuang_unselect);
                selectedOption = 1;
                break;
            case R.id.linear2:
                optionIcon0.setImageResource(R.drawable.xuanzhongkuang_unselect);
                optionIcon1.setImageResource(R.drawable.xuanzhongkuang_unselect);
                optionIcon2.setImageResource(R.drawable.xuanzhongkuang_selected);
                selectedOption = 2;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            targetId = getArguments().getString(ARG_PARAM1);
        }
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.dialogAnimation);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        View view = inflater.inflate(R.layout.view_revoke, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private static final String ARG_PARAM1 = "param1";
}
