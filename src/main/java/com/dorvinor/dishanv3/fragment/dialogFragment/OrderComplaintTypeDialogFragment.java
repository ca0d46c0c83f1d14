/*
 * Shows a bottom-entering list of complaint types, reports the tapped one on EventBus, then
 * closes. An optional "appealtype" argument marks the earlier choice; the adapter colours that row
 * with the theme text colour and all other rows a fixed dark grey. The type number posted is the
 * row position plus one, and the label posted is that row's text.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.WindowUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderComplaintTypeDialogFragment extends BaseDialogFragment {

    /**
     * Row order fixes the type number: index 0 posts 1 and index 3 posts 4.
     */
    private String[] mTypes = {"1、支付成功但是未形成待取订单","2、实际出餐与订单不符","3、尚未出餐/出餐故障","5、其他问题"};
    /**
     * 0 means nothing is preselected. It is read from the arguments when the view is created and
     * cleared on detach.
     */
    private int selectedType ;

    public OrderComplaintTypeDialogFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_complaint_type, container, false);
        setEnterDirection(Gravity.BOTTOM);
        // Without arguments selectedType keeps its current value, which is 0 for a new instance.
        if(getArguments() != null){
            selectedType = getArguments().getInt("appealtype");
        }
        TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);
        ListView listView = (ListView) view.findViewById(R.id.complaint_type_list_container);
        listView.setAdapter(new TypeListAdapter(getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ChooseComplaintType cType = new ChooseComplaintType();
                // i is zero-based, so adding one keeps 0 free to mean "no choice" in the receiving
                // dialog.
                cType.setType(i+1);
                cType.setTypeText(mTypes[i]);
                EventBus.getDefault().post(cType);
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowUtil.setWindowPosition(this, 4);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset so that a reattached instance starts with no highlight unless its arguments set
        // one again.
        selectedType = 0;
    }

    /**
     * Receives ResponseModel events but does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel){
    }

    class TypeListAdapter extends BaseListAdapter<String>{

        TypeListAdapter(Context context) {
            // The adapter's list is a fixed-size view of mTypes, while getView reads mTypes
            // directly by position.
            super(context, Arrays.asList(mTypes));
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Only new rows are inflated and tagged with a holder; recycled rows reuse the holder
            // from their tag. The item layout's root must itself be a TextView, since it is cast
            // directly.
            if(view == null){
                view = LayoutInflater.from(getmContext()).inflate(R.layout.item_complaint_type, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) view;
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tv.setText(mTypes[i]);
            // Example: selectedType 2 highlights index 1, while 0 fails the first test and leaves
            // every row plain. Both branches set a colour, so a recycled row never keeps an old
            // highlight.
            if (selectedType >0 && selectedType -1 == i) {
                viewHolder.tv.setTextColor(getmContext().getResources().getColor(R.color.color_theme_text));
            } else {
                viewHolder.tv.setTextColor(Color.parseColor("#1C1C1C"));
            }
            return view;
        }

        class ViewHolder{
            TextView tv;
        }
    }

    /**
     * Event object that carries the picked type number and its label from the picker to the
     * complaint dialogs. Its package-private accessors keep its use inside this package.
     */
    static class ChooseComplaintType{
        private int type;
        private String typeText;

        void setType(int type){
            this.type = type;
        }

        int getType(){
            return type;
        }

        void setTypeText(String txt){
            typeText = txt;
        }

        String getTypeText(){
            return typeText;
        }
    }
}
