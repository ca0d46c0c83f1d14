/*
 * get() creates one shared instance on first use, and every download goes through its single
 * OkHttpClient. download enqueues an asynchronous GET, and a network failure ends in
 * onDownloadFailed. A response is streamed in 2048-byte chunks into a file under saveDir on
 * external storage, named after the last path segment of the url. Progress goes to the listener as
 * the bytes arrive, and then onDownloadSuccess or onDownloadFailed ends the run.
 */
package com.dorvinor.dishanv3.service;

import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file with OkHttp into a folder of external storage, reporting progress in percent.
 * The listener is called on OkHttp's worker thread.
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载地址
     * @param saveDir  外部存储下的保存目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body is closed first, so the connection is
                // released before the failure is reported.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                InputStream is = null;
                FileOutputStream fos = null;
                byte[] buf = new byte[2048];
                int len;
                try {
                    File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                    // exists is checked first because mkdirs returns false for a directory that is
                    // already there.
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // A file of the same name is overwritten.
                    File file = new File(dir, getNameFromUrl(url));
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is reported only when the length is known and positive; for
                        // example, 512000 of 1024000 bytes gives 50, and the int cast drops
                        // fractions, so 33.9 is reported as 33.
                        if (total > 0) {
                            listener.onDownloading((int) (sum * 1.0f / total * 100));
                        }
                    }
                    fos.flush();
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    listener.onDownloadFailed();
                } finally {
                    // Each stream closes in its own try, so a failing close of one still lets the
                    // other stream and the response close.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException ignored) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ignored) {
                    }
                    response.close();
                }
            }
        });
    }

    /**
     * The file name is the last path segment of the url, without its query.
     */
    @NonNull
    private String getNameFromUrl(String url) {
        String path = url;
        // Example: "a/b/app.apk?v=2" is cut to "a/b/app.apk" and yields "app.apk"; with no slash,
        // lastIndexOf gives -1 and the whole string is kept.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度 0-100
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
