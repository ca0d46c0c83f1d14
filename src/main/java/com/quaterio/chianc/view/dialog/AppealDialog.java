/*
 * A dialog fragment that collects an appeal against a target id. The user picks a type from a list
 * dialog that is built on first use and types a reason, and a valid submission is passed to the
 * host activity through AppealListener. The host is captured in onAttach and the target id is read
 * from the fragment arguments in onCreate. onCreateView inflates the layout and wires the three
 * buttons to onClick, which dispatches on the view id.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class AppealDialog extends DialogFragment implements View.OnClickListener {

    private String targetId;
    EditText editText;
    Button submitButton, cancelButton, spinnerButton;
    AppealListener listener;
    BuluoListDialog listDialog;
    Context context;

    /**
     * Backing list for the type adapter. The host fills it through provideItems the first time the
     * list dialog opens, and the adapter keeps reading this same list.
     */
    List<String> items = new ArrayList<>();

    /**
     * Implemented by the host activity; onAttach rejects any activity that does not implement it.
     */
    public interface AppealListener {
        void onAppealSubmit(String targetId, String type, String content);

        void provideItems(List<String> items);
    }

    public AppealDialog() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param targetId Parameter 1.
     * @return A new instance of fragment AppealDialog.
     */
    public static AppealDialog newInstance(String targetId) {
        // The target id travels in the arguments bundle rather than a constructor, so it survives
        // when the framework recreates the fragment through the empty constructor.
        AppealDialog fragment = new AppealDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, targetId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showListDialog() {
        // The list dialog and its adapter are built once and later taps only show it again, so
        // provideItems is called only on the first open.
        if (listDialog == null) {
            listDialog = new BuluoListDialog(getActivity());
            if (listener != null)
                listener.provideItems(items);
            listDialog.listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_buluo_list, R.id.textview, items));
            listDialog.listView.setOnItemClickListener(new AppealItemClickListener(this));
        }
        listDialog.show();
    }

    void bindListeners() {
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        spinnerButton.setOnClickListener(this);
    }

    /**
     * Views must be found before bindListeners runs, because it attaches this fragment as the
     * click listener of the fields set here.
     */
    void bindViews(View layout) {
        editText = (EditText) layout.findViewById(R.id.editText);
        submitButton = (Button) layout.findViewById(R.id.btn_submit);
        cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
        spinnerButton = (Button) layout.findViewById(R.id.spinner1);
        bindListeners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        try {
            listener = (AppealListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AppearlInterface");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit:
                if (listener != null) {
                    // Validation order: an empty type or empty text shows appeal_warn; otherwise
                    // text shorter than 5 characters shows appeal_minlength; only then is the
                    // appeal sent. For example, a 4-character reason with a chosen type gets the
                    // minimum-length toast.
                    if (spinnerButton.getText().toString().length() <= 0 || editText.getText().toString().length() <= 0) {
                        ToastUtil.show(R.string.appeal_warn);
                    } else if (editText.getText().toString().length() < 5) {
                        ToastUtil.show(R.string.appeal_minlength);
                    } else {
                        // The type passed on is only the first character of the chosen button
                        // label, as a one-character string. The dialog stays open, so closing it
                        // is left to the host.
                        listener.onAppealSubmit(targetId, spinnerButton.getText().toString().charAt(0) + "", editText.getText().toString());
                    }
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.spinner1:
                showListDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            targetId = getArguments().getString(ARG_PARAM1);
        }
        // A translucent, title-less theme lets the centred layout float over the activity.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window animation and centred gravity are applied to the dialog window before its content
        // view is inflated.
        getDialog().getWindow().setWindowAnimations(R.style.dialogAnimation);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        View view = inflater.inflate(R.layout.view_appeal, container, false);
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
