/*
 * Downloads a new APK while showing its progress in one notification, then opens the file with the
 * package installer. sendNewVersionNotification posts the notification and starts the download;
 * DownloadUtil's listener then drives updateProgress, downloadSuccess or downloadFail. All of them
 * reuse one builder and the id DOWN_LOAD_NEW_VERSION, so each notify replaces the shown
 * notification rather than adding another.
 */
package com.dorvinor.dishanv3.helpers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.service.DownloadUtil;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.dorvinor.dishanv3.utils.Console;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;

/**
 * 更新APP
 */

public class NotificationHelper {

    private Context mContext;
    private NotificationCompat.Builder builder;
    private NotificationManager manager;
    private static final int DOWN_LOAD_NEW_VERSION = 101;
    private static final String TAG = NotificationHelper.class.getName();

    /**
     * Last progress value reported by the download; it starts at 0, so a report of 0 never
     * triggers an update.
     */
    private int preProgress;

    public NotificationHelper(Context context) {
        builder = new NotificationCompat.Builder(context);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mContext = context;
    }

    private void downloadApk() {

        DownloadUtil.get().download(
                UrlConfig.getApkDownloadUrl(), "download", new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        Console.log(TAG, "onDownloadSuccess:" + file.getPath());

                        downloadSuccess(file);

                    }

                    @Override
                    public void onDownloading(int progress) {
                        Console.log(TAG, "onDownloading:" + progress);

                        Console.log(TAG, "" + Thread.currentThread());

                        // Re-notify only when progress rises, so repeated values do not repost;
                        // for reports 5, 5, 7 the notification updates at 5 and 7 only.
                        if (preProgress < progress) {
                            updateProgress(progress);
                        }

                        preProgress = progress;
                    }

                    @Override
                    public void onDownloadFailed() {
                        Console.log(TAG, "onDownloadFailed");
                        downloadFail();
                    }
                });
    }

    public void sendNewVersionNotification() {
        builder.setSmallIcon(R.drawable.ic_app);

        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable
                .ic_app));

        builder.setContentTitle("正在下载新版本");
        builder.setContentText("正在下载");

        manager.notify(DOWN_LOAD_NEW_VERSION, builder.build());

        // Set after notify, so the bar first appears at the next notify, from updateProgress or
        // downloadFail.
        builder.setProgress(100, 0, false);

        Console.log(TAG, "" + Thread.currentThread());

        downloadApk();
    }

    private void updateProgress(int progress) {
        builder.setProgress(100, progress, false);
        manager.notify(DOWN_LOAD_NEW_VERSION, builder.build());
        // Set after notify, so this text appears with the next update, one step behind the bar:
        // the post for 7% still shows the text built at 5%.
        builder.setContentText("下载" + progress + "%");
    }

    private void downloadSuccess(File file) {
        // Switches to an indeterminate bar and reposts just before cancel removes the
        // notification.
        builder.setProgress(0, 0, true);
        manager.notify(DOWN_LOAD_NEW_VERSION, builder.build());
        manager.cancel(DOWN_LOAD_NEW_VERSION);
        installApp(file);
    }

    private void downloadFail() {
        // Only title and text change; the builder keeps whatever progress bar it last had.
        builder.setContentTitle("下载失败");
        builder.setContentText("地膳精选下载失败");
        manager.notify(DOWN_LOAD_NEW_VERSION, builder.build());
    }

    private void installApp(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Sets the file as the intent data with the APK MIME type so ACTION_VIEW opens it in the
        // package installer.
        FileProvider7.setIntentDataAndType(mContext,
                intent, "application/vnd.android.package-archive", file, true);
        mContext.startActivity(intent);
    }

}
