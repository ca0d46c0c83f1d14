/*
 * Lets the user pick a reason and cancel an order, then hands over to a success dialog. The order
 * id comes from the "orderid" argument. Three fixed reasons are kept in mList and drawn by
 * ReasonListAdapter, and a tap marks exactly one as checked and stores its id. Confirm sends the
 * order id and reason id to the server; a zero retcode is tagged with function id "M02-18" and
 * posted to the default EventBus. onMessageEvent picks up that tagged response, shows
 * CancelOrderSuccessDialogFragment with the server's message, closes this dialog and reposts the
 * response with a changed retcode.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CancelOrderDialogFragment extends BaseDialogFragment {
    /**
     * Id of the order to cancel, read from the "orderid" argument, so the fragment must be created
     * with arguments that contain it.
     */
    private String mOrderid;
    private List<ReasonItem> mList;
    /**
     * Defaults to 0, matching the first reason, which starts checked, so confirming without a tap
     * sends reason 0.
     */
    private int mRessonId;
    private ReasonListAdapter mReasonListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_cancel_order, container, false);
        final ListView listContainer = (ListView) view.findViewById(R.id.cancel_reason_list_container);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
        // getArguments() must not be null here, or this throws NullPointerException.
        mOrderid = getArguments().getString("orderid");
        // The list is built before the adapter because ReasonListAdapter hands mList to its
        // superclass constructor.
        mList = new ArrayList<>();
        mList.add(new ReasonItem(0, "点错/重复", true));
        mList.add(new ReasonItem(1, "外出/临时有事", false));
        mList.add(new ReasonItem(2, "其他", false));
        mReasonListAdapter = new ReasonListAdapter(getActivity());
        listContainer.setAdapter(mReasonListAdapter);
        listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //保存选择id
                mRessonId = mList.get(position).getId();
                // Clears every flag except the tapped one, so exactly one reason is checked; e.g.
                // tapping position 2 leaves only the third reason checked.
                for (int i = 0; i < mList.size(); i++) {
                    if (i == position) {
                        mList.get(i).setCheck(true);
                    } else {
                        mList.get(i).setCheck(false);
                    }
                    // The adapter is refreshed so that every row redraws its radio button from the
                    // updated flags.
                    mReasonListAdapter.notifyDataSetChanged();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelOrderDialogFragment.this.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCancelOrder();
            }
        });
        setEnterDirection(Gravity.TOP);
        return view;
    }

    private void postCancelOrder() {
        showLoadingDialog(R.string.loading_cancel_order);
        // The reason id travels as a string, e.g. id 2 becomes "2".
        ServiceRequest.doRequest(ApiManager.cancelOrder(mOrderid, mRessonId + ""), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                if (responseModel.getRetcode() == 0) {
                    // The function id marks this response so that onMessageEvent can tell it apart
                    // from other ResponseModel events on the bus.
                    responseModel.setFuncid("M02-18");
                    EventBus.getDefault().post(responseModel);

                } else {
                    // A nonzero retcode stays in this dialog as a toast and is not posted.
                    ToastUtil.show(responseModel.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart runs first, so the transparent background and bus registration are done
        // before the window is resized to 90% of the screen width.
        setDialogFragmentSize(0.9);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        // Both conditions are needed: other dialogs post ResponseModel too, and only the tagged
        // zero-retcode cancel result should open the success dialog.
        if (responseModel.getRetcode() == 0 && responseModel.getFuncid().equals("M02-18")) {
            CancelOrderSuccessDialogFragment cosdf = new CancelOrderSuccessDialogFragment();
            getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            cosdf.setStyle(STYLE_NO_TITLE, 0);
            Bundle bundle = new Bundle();
            // The success dialog reads this "msg" key and keeps its layout text when the value is
            // empty.
            bundle.putString("msg", responseModel.getMsg());
            CommomUtil.showDialog(getContext(), cosdf, "df", bundle);
            dismiss();
            // The retcode is changed to 1103 before reposting, so this handler does not match it
            // again.
            responseModel.setRetcode(1103);
            EventBus.getDefault().post(responseModel);
        }
    }

    /**
     * One selectable cancel reason: the id sent to the server, the text shown and whether it is
     * currently checked.
     */
    static class ReasonItem {
        private int id;
        private String text;
        /**
         * This is a boxed Boolean that getView unboxes, so it must never be set to null.
         */
        private Boolean isCheck;

        ReasonItem(int id, String text, Boolean isCheck) {
            this.id = id;
            this.text = text;
            this.isCheck = isCheck;
        }

        Boolean getCheck() {
            return isCheck;
        }

        void setCheck(Boolean check) {
            isCheck = check;
        }

        int getId() {
            return id;
        }

        String getText() {
            return text;
        }

        void setId(int id) {
            this.id = id;
        }

        void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Inner (non-static) so it can read the enclosing fragment's mList, the same list the click
     * handler changes.
     */
    class ReasonListAdapter extends BaseListAdapter<ReasonItem> {
        public ReasonListAdapter(Context context) {
            super(context, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row starts
            // from the layout's defaults.
            View view = LayoutInflater.from(getmContext()).inflate(R.layout.item_cancel_order_reason, parent, false);
            TextView tv = (TextView) view.findViewById(R.id.reason_text);
            RadioButton btn = (RadioButton) view.findViewById(R.id.check_radio);

            //填充ReasonId对应文字
            tv.setText(mList.get(position).getText());
            //存在被选择项 设置默认
            if (mList.get(position).getCheck()) {
                // Only the checked row gets the black text colour; unchecked rows keep the layout
                // colour because rows are never reused.
                btn.setChecked(true);
                tv.setTextColor(getmContext().getResources().getColor(R.color.color_black_text));
            } else {
                btn.setChecked(false);
            }
            return view;
        }
    }
}
