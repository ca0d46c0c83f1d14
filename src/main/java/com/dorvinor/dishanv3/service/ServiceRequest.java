/*
 * Sends requests through a shared OkHttpClient and delivers results through RequestCallback.
 * doRequest takes the service URL from UrlConfig, replaces one host name in it with UrlConfig.IP,
 * and sends either a JSON POST or a GET. The response body is then parsed into the requested
 * class. Calls are enqueued, so the callbacks run on OkHttp's worker threads rather than the
 * caller's. A failed call shows a toast chosen by connectivity, calls onFail and posts a NetError
 * event.
 */
package com.dorvinor.dishanv3.service;

import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.NetworkUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.NewProActivity;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ServiceRequest {
    /**
     * Created at class load; getClient recreates it only if the field has become null.
     */
    private static OkHttpClient client = new OkHttpClient();
    private static OkHttpClient getClient(){
        if(client == null){
            client = new OkHttpClient();
        }
        return client;
    }
    private static final String TAG = "service_request";
    /**
     * The request is enqueued and returns immediately; the result arrives only through callback.
     */
    public static void okHttpGet(String url, Callback callback) throws IOException {

        Request request = new Request.Builder().url(url).build();
        getClient().newCall(request).enqueue(callback);
    }

    private static final MediaType typeJson = MediaType.parse("application/json; charset=utf-8");
    public static void okHttpPost(String url, String json, Callback callback) throws IOException {
        Console.log("服务请求地址：", url);
        RequestBody body = RequestBody.create(typeJson, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        getClient().newCall(request).enqueue(callback);
    }

    /**
     * With type 2 the token is added to the upload URL, with type 1 the token and orderid, and
     * with any other type the bare URL is used. Types 1 and 2 need a logged-in user, because the
     * token is read from it directly. Each path becomes a file part named "paramName" with the PNG
     * media type, whatever the file's actual format.
     */
    public static void okHttpUpload(List<String> imgUrls, int type, @Nullable String orderid, final RequestCallback<String> requestCallback){
        String url = UrlConfig.getUploadUrl();
        if(type == 2){
            url = UrlConfig.getUploadUrl() + "?type=2&token=" + BaseApplication.getmUser().getToken();
        }else if(type == 1){
            url = UrlConfig.getUploadUrl() + "?type=1&token=" + BaseApplication.getmUser().getToken() + "&orderid=" + orderid;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < imgUrls.size(); i++) {
            File f = new File(imgUrls. get(i));
            Log.e("service_request", f.getName());
            if (f!= null) {
                builder.addFormDataPart("paramName", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
            }
        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            // A transport failure shows the upload-failed toast and then calls onFail.
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                ToastUtil.show(R.string.upload_fail);
                requestCallback.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here. If the response is not valid JSON or "data" is not a
                // string, the RuntimeException is caught and onFail is called. A response without
                // "data" reaches onSuccess with null.
                final String _response = response.body().string();
                System.out.println("上传照片成功：response = " + _response);
                final String data;
                try {
                    JSONObject obj = JSON.parseObject(_response);
                    data = (String)obj.get("data");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    requestCallback.onFail();
                    return;
                }
                requestCallback.onSuccess(data);
            }
        });
    }



    /**
     * Without a JSON body the request is sent as a GET.
     */
    public static <T> void doRequest(Class<T> t, RequestCallback<T> requestCallback){
        doRequest(null, t, requestCallback, false);
    }

    /**
     * A JSON body makes the request a POST.
     */
    public static <T> void doRequest(String json, Class<T> t, RequestCallback<T> requestCallback){
        doRequest(json, t, requestCallback, true);
    }


    /**
     * A type of true sends json as a POST body; false sends a GET and leaves json null.
     */
    private static  <T> void doRequest(String json, Class<T> clazz, RequestCallback<T> requestCallback, Boolean type){
        String serviceUrl = UrlConfig.getServiceUrl();
        // Every occurrence of that host name in the service URL is swapped for UrlConfig.IP before
        // the request is sent.
        serviceUrl = serviceUrl.replace("www.mealnet.example", UrlConfig.IP);

        Callback callback = new Callback() {
            // Connectivity only decides which toast appears. In both cases onFail is called first
            // and the NetError event is posted afterwards.
            @Override
            public void onFailure(Call call, IOException e) {
                Console.log(TAG, "服务请求失败，可能是服务器没开，或者网络不行");
                if (NetworkUtils.isConnected()) {
                    ToastUtil.show(R.string.service_error);
                } else {
                    ToastUtil.show(R.string.net_error);
                }
                requestCallback.onFail();
                EventBus.getDefault().post(new NetError());
                e.printStackTrace();
            }

            // Any exception while reading or parsing, including one thrown by onSuccess itself,
            // ends in onFail. A caller can therefore see onSuccess followed by onFail for the same
            // request.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                /**
                 * 这里 调用两次 IO 时，只能拿到一次值
                 */
                try {
                    String jsonStr = response.body().string();
                    // Runs before the normal parse. A retcode of 101 routes to login, but the
                    // response is still parsed and passed to onSuccess.
                    checkTimeOut(jsonStr);
                    //处理服务返回奇怪的,只有A09-56才会出现
                    if(json != null && json.contains("A09-56")){
                        jsonStr = NewProActivity.obj2Arr(jsonStr);
                    }

                    T t = JSON.parseObject(jsonStr, clazz);
                    requestCallback.onSuccess(t);
                } catch (NullPointerException npe) {
                    requestCallback.onFail();
                    npe.printStackTrace();
                } catch (JSONException json) {
                    requestCallback.onFail();
                    json.printStackTrace();
                } catch (Exception e) {
                    requestCallback.onFail();
                    e.printStackTrace();
                }
            }
        };
        if(type){
            try {
                okHttpPost(serviceUrl, json, callback);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            try {
                okHttpGet(serviceUrl, callback);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * retcode 为 101 时跳转登录
     */
    private static void checkTimeOut(String json) {
        // If the body is not valid JSON or parses to null, the exception propagates to onResponse,
        // which calls onFail.
        ResponseModel responseModel = JSON.parseObject(json, ResponseModel.class);
        if (responseModel.getRetcode() == 101) {
            Router.route2login();
        }
    }

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");




    /**
     * The one callback type for both JSON requests and uploads. W is the parsed model for
     * doRequest and the returned "data" string for uploads. Both methods may run off the main
     * thread.
     */
    public interface RequestCallback<W>{
        void onFail();
        void onSuccess(W w);
    }

}
