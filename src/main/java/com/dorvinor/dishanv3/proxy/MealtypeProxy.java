/*
 * Loads the meal-type table into the application-wide map and then tells the listener it is ready.
 * Construction starts the work: an existing map in BaseApplication is reused. Otherwise the list
 * is requested from the server, stored as a map keyed by meal type and written to a cache file,
 * and on failure the cached copy is loaded instead. Every path ends by sending message 1 to the
 * handler, which calls onGetMealtypeListFinish on the handler's thread.
 */
package com.dorvinor.dishanv3.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvinor.dietinternet.wxapi.MD5;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CacheFileUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MealtypeProxy {


    private onGetMealtypeListListener onGetMealtypeListListener;

    /**
     * The listener is stored before getMealtypeMap runs, because the handler callback reads it;
     * the handler field itself is initialized before this constructor body runs.
     */
    public MealtypeProxy(onGetMealtypeListListener onGetMealtypeListListener) {
        this.onGetMealtypeListListener = onGetMealtypeListListener;
        getMealtypeMap();
    }

    /**
     * Even when the map is already loaded, notification goes through the handler's queue, so the
     * listener is called after the constructor returns, not from inside it.
     */
    private void getMealtypeMap() {
        if (BaseApplication.getMealtypeMap() != null) {
            handler.sendEmptyMessage(1);
        } else {
            getMealtypeList();
        }
    }

    private void getMealtypeList() {
        ServiceRequest.doRequest(ApiManager.getMealtype(), MealtypeListBean.class, new ServiceRequest.RequestCallback<MealtypeListBean>() {
            @Override
            public void onSuccess(MealtypeListBean mealtypeListBean) {
                // Only retcode 0 stores the server list. Any other code falls back to the cache as
                // onFail does.
                if (mealtypeListBean.getRetcode() == 0) {
                    // A TreeMap keeps the entries sorted by meal-type key; when two items share a
                    // key, the later one replaces the earlier.
                    Map<String, MealtypeItemModel> hashMap = new TreeMap<>();
                    for (MealtypeItemModel item : mealtypeListBean.getMealtype_list()) {
                        hashMap.put(item.getMealtype(), item);
                    }
                    BaseApplication.setMealtypeMap(hashMap);

                    // The cache file name is the MD5 digest of a fixed name, the same name onFail
                    // reads back.
                    CacheFileUtil.writeFile(MD5.getMessageDigest("mealtypeList.data".getBytes()), hashMap);

                    handler.sendEmptyMessage(1);
                } else {
                    onFail();
                }
            }

            @Override
            public void onFail() {

                // Whatever the cache read returns is stored as the map, and the listener is
                // notified either way without being told whether the map came from the server or
                // from the cache.
                Map<String, MealtypeItemModel> hashMap = (Map<String, MealtypeItemModel>) CacheFileUtil.readCache(MD5.getMessageDigest("mealtypeList.data".getBytes()));

                BaseApplication.setMealtypeMap(hashMap);

                handler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * Built without an explicit Looper, the Handler binds to the Looper of the thread that
     * constructs the proxy, so that thread needs one, as the main thread has. Only what == 1 is
     * handled here; other codes return false and fall through to the Handler's own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean flag = true;

            switch (msg.what) {
                case 1:
                    onGetMealtypeListListener.onGetMealtypeListFinish();
                    break;
                default:
                    flag = false;
                    break;

            }
            return flag;
        }
    });


    public interface onGetMealtypeListListener {
        void onGetMealtypeListFinish();
    }

    /**
     * Response body for the meal-type request: ResponseModel supplies the retcode and this class
     * adds the list. Its class is passed to ServiceRequest as the response type.
     */
    static class MealtypeListBean extends ResponseModel {

        private List<MealtypeItemModel> mealtype_list;

        List<MealtypeItemModel> getMealtype_list() {
            return mealtype_list;
        }

        public void setMealtype_list(List<MealtypeItemModel> mealtype_list) {
            this.mealtype_list = mealtype_list;
        }
    }
}
