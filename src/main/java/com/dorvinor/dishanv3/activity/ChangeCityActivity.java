/*
 * Shows three city blocks and lets the user move the app to another city. The current city is read
 * from BaseApplication, the served cities come from the server, and the not-served block holds two
 * fixed names. Picking a different served city opens a confirmation dialog. Only on confirm does
 * switchCity ask the server to switch, and only after the server accepts does it update the stored
 * city and the user's term. The open-city list is not applied in the request callback; it is
 * posted through EventBus and handled in onMessageEvent.
 */
package com.dorvinor.dishanv3.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.dialogFragment.CityPickerDialogFragment;
import com.dorvinor.dishanv3.model.CityItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.CityBlockView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/home/city")
public class ChangeCityActivity extends BaseActivity implements CityBlockView.OnClickListener {

    /**
     * Result code set after a successful switch, so the screen that launched this one can tell the
     * city changed; it is the only result this activity sets.
     */
    public static final int CITY_PICKER_S_CODE = 101;

    private CityBlockView mCurrent;

    private CityBlockView mHasService;

    private CityBlockView mNotService;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_city);
        // The views are looked up right after setContentView, and setCurrCity and setCurrMore must
        // run after these lookups because they fill these views.
        mCurrent = (CityBlockView) findViewById(R.id.curr__service_city);
        mHasService = (CityBlockView)findViewById(R.id.has_service_city);
        mNotService = (CityBlockView)findViewById(R.id.no_service_city);
        setCurrCity();
        setCurrMore();
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClick(int type, final CityItemModel itemModel) {
        // Types other than 1, 2 and 3 do nothing.
        switch (type){
            // current city block
            case 1:
                finish();
                break;
            // city with service
            case 2:
                // When no current city is known, tapping a served city does nothing at all.
                if(BaseApplication.getmCurrCity()!=null){
                    // Cities are compared by name, not id; choosing the city that is already
                    // current just closes the screen without asking.
                    if(!itemModel.getCityname().equals(BaseApplication.getmCurrCity().getCityname())){
                        Bundle bd=new Bundle();
                        String tipTemplate=getString(R.string.city_picker_tip);
                        // The tip template takes the old city name as its first argument and the
                        // new one as its second.
                        bd.putString("tip",String.format(tipTemplate,BaseApplication.getmCurrCity().getCityname(),itemModel.getCityname()));
                        CityPickerDialogFragment df=new CityPickerDialogFragment();
                        df.setOnClickListener(new CityPickerDialogFragment.OnClickListener() {
                            @Override
                            public void onConfirm(DialogFragment dialogFragment) {
                                switchCity(itemModel);
                            }

                            @Override
                            public void onCancel(DialogFragment dialogFragment) {

                            }
                        });
                        // switchCity runs only from onConfirm, so cancelling the dialog leaves the
                        // city and the user unchanged.
                        CommomUtil.showDialog(this, df, "city_picker", bd);
                    }else{
                        finish();
                    }
                }
                break;
            // city without service
            case 3:
                ToastUtil.show(R.string.city_no_open_city_toast);
                break;
        }
    }

    private void setCurrCity(){
        // With no current city, the block still gets one entry, an empty CityItemModel, so the
        // list passed to setAdapter is never empty.
        CityItemModel itemModel= new CityItemModel();
        List<CityItemModel> list=new ArrayList<CityItemModel>();
        if(BaseApplication.getmCurrCity()!=null){
            itemModel.setProvince(BaseApplication.getmCurrCity().getProvince());
            itemModel.setCityname(BaseApplication.getmCurrCity().getCityname());
        }
        list.add(itemModel);
        mCurrent.setAdapter(list);
    }


    private void setOpenCity(List<CityItemModel> list){
        mHasService.setAdapter(list);
    }

    private void setCurrMore(){
        // Not fetched from the server: each entry has only cityname set.
        String[] arr=new String[]{"北京","上海"};
        List<CityItemModel> list=new ArrayList<CityItemModel>();
        for (int i=0;i<arr.length;i++){
            CityItemModel itemModel= new CityItemModel();
            itemModel.setCityname(arr[i]);
            list.add(itemModel);
        }
        mNotService.setAdapter(list);
    }

    @Override
    protected void requestData() {
        showLoadingDialog(null);
        // Both callbacks hide the loading dialog, and on failure the served block keeps whatever
        // it showed before.
        ServiceRequest.doRequest(ApiManager.getOpenCity(), CityListBean.class, new ServiceRequest.RequestCallback<CityListBean>() {
            @Override
            public void onSuccess(CityListBean cityListBean) {
                hideLoadingDialog();
                EventBus.getDefault().post(cityListBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    private void switchCity(final CityItemModel itemModel){
        showLoadingDialog(null);
        // The server call uses the item's disid; local state changes only when the reply has
        // retcode 0.
        ServiceRequest.doRequest(ApiManager.switchCity(itemModel.getDisid()), ResponseModel.class,
                new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                if(responseModel.getRetcode()==0){
                    // The result is set before finish so the caller receives it; on a nonzero
                    // retcode the screen stays open and shows the server's errmsg instead.
                    setResult(CITY_PICKER_S_CODE);
                    BaseApplication.setmCurrCity(itemModel);
                    BaseApplication.clearTerm();
                    UserModel userModel=BaseApplication.getmUser();
                    if(userModel!=null){
                        // The selected term belongs to the old city, so it is cleared, as the
                        // current term above, on the user before the updated user is stored back.
                        userModel.setSelecttermname(null);
                        userModel.setSelecttermid(null);
                        BaseApplication.setmUser(userModel);
                    }
                    finish();
                }else{
                    ToastUtil.show(responseModel.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Reply for the open-city request: the retcode and errmsg of ResponseModel plus the list of
     * served cities.
     */
    public static class CityListBean extends ResponseModel{
        private List<CityItemModel> list;

        public List<CityItemModel> getList() {
            return list;
        }

        public void setList(List<CityItemModel> list) {
            this.list = list;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CityListBean cityListBean) {
        // On a nonzero retcode the served block is left as it was and only the server's message is
        // shown.
        if(cityListBean.getRetcode()==0){
            setOpenCity(cityListBean.getList());
        }else{
            ToastUtil.show(cityListBean.getErrmsg());
        }
    }

}
