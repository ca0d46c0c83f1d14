/*
 * Downloads an update APK in a background Android service and reports progress through a
 * notification, toasts and UpdateManager observers. Static helpers send action intents, and
 * onStartCommand dispatches them to start a DownloadThread, install an earlier download, or
 * cancel. The downloading code posts status messages to a handler, each carrying a status code as
 * what and the URL as obj. The handler updates the notification and, on completion, renames the
 * file and opens it for installation. The download thread and the main thread share contentLength,
 * downloadedBytes and the volatile cancel and running flags.
 */
package com.quaterio.chianc.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dietinternet.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;

public class UpdateService extends Service {
	/**
	 * Fixed once at class load from the external storage root; getApkPath places each URL's file
	 * in this directory.
	 */
	public static final String apkDir = Environment.getExternalStorageDirectory() + File.separator + "apk" + File.separator;
	Context context;
	NotificationCompat.Builder notificationBuilder;
	long startTime;
	/**
	 * Written by the download loop and read by the handler to compute percentages;
	 * HttpURLConnection reports -1 when the server gives no length.
	 */
	int contentLength;
	int downloadedBytes;

	final int statusError = -1;
	final int statusStart = 0;
	final int statusProgress = 1;
	final int statusDone = 2;

	/**
	 * Volatile because the main thread sets cancelRequested in onStartCommand while the download
	 * loop polls it; downloadRunning keeps a second download from starting.
	 */
	volatile boolean cancelRequested = false;
	volatile boolean downloadRunning = false;

	private UpdateHandler handler;

	public UpdateService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	/**
	 * Returns the HTTP status, or -1 when the connection is null or when connecting or reading the
	 * status throws IOException.
	 */
	public static int connectAndGetCode(HttpURLConnection httpConn){
		int responseCode = -1;
		if(httpConn != null){
			try {
				httpConn.connect();
				responseCode = httpConn.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return responseCode;
	}

	/**
	 * Returns the first non-loopback address found across all interfaces, or null if there is none
	 * or listing them fails; onStartCommand treats a non-empty result as a sign that a network is
	 * present.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("welcome", ex.toString());
		}
		return null;
	}

	/**
	 * Every status goes through the handler, so notification and toast work runs on the handler's
	 * thread instead of the caller's; onStartCommand creates the handler before it first calls
	 * this.
	 */
	private void sendStatus(int code,String url) {
		Message msg = new Message();

		msg.what = code;
		msg.obj = url;

		handler.sendMessage(msg);
	}

	public static void cancelDownload(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UpdateService.class);
		intent.setAction("action_cancel_nd");
		context.startService(intent);
	}

	/**
	 * Puts the URL under download_url, the same extra name that onStartCommand and the
	 * notification tap intents use.
	 */
	public static void startDownload(Context context,String fileUrl) {
		Intent intent = new Intent();
		intent.setClass(context, UpdateService.class);
		intent.setAction("action_upgrade_nd");
		intent.putExtra("download_url", fileUrl);
		context.startService(intent);
	}

	/**
	 * Multiplies in long; for example, 4096-byte blocks with 250000 free give 1024000000 bytes.
	 */
	public static long getAvailableSpace(Context context) {
		StatFs statfs = new StatFs(
				Environment.getExternalStorageDirectory().getPath());
		long blockSize = statfs.getBlockSize();
		long availableBlocks = statfs.getAvailableBlocks();
		long availableSize = blockSize * availableBlocks;
		return availableSize;
	}

	public static Boolean fileExists(String downloadDir) {
		File file = new File(downloadDir);
		return file.exists();
	}

	public static void startInstall(Context context, String fileUrl) {
		Intent intent = new Intent();
		intent.setClass(context, UpdateService.class);
		intent.setAction("action_install_nd");
		intent.putExtra("download_url", fileUrl);
		context.startService(intent);
	}

	/**
	 * If the file is missing, a toast is shown and nothing else happens; otherwise the file is
	 * opened as an APK, and any failure to start that activity also ends in a toast.
	 */
	public static void installApkFile(Context context, String downloadDir) {
		if (!fileExists(downloadDir)) {
			ToastUtil.show("安装文件不存在，请重新下载");
			return;
		}

		File apkPath = new File(downloadDir);
		Uri uri = Uri.fromFile(apkPath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			ToastUtil.show("安装文件解析失败");
		}
	}

	/**
	 * The same URL always yields the same base name, so the install action finds what the download
	 * saved; the name is the decimal hash, which may be negative, and callers append .tmp or .apk.
	 */
	String getApkPath(String url) {
		return apkDir + url.hashCode();
	}

	/**
	 * Created in onStartCommand, which Android runs on the main thread, so these cases run there
	 * whatever thread sent the message.
	 */
	class UpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
			} else {
				switch (msg.what) {
				case statusError:
					// On failure the handler clears the active flag, tells the user, shows the
					// failed notification and stops the service.
					String url = msg.obj.toString();
					downloadActive = false;
					ToastUtil.show(context.getString(R.string.app_name) + "下载失败");
					notifyProgress(url, 0, true);
					stopSelf();
					break;
				case statusStart:
					downloadActive = true;
					startTime = System.currentTimeMillis();
					ToastUtil.show("正在后台下载更新...");
					url = msg.obj.toString();
					// The percentage is computed in long so large files do not overflow int; for
					// 30000000 of 60000000 bytes, 30000000 * 100 = 3000000000 exceeds the int
					// range, and the long result 50 is cast back.
					notifyProgress(url, (int) ((long) downloadedBytes * 100 / contentLength), false);
					break;
				case statusProgress:
					url = msg.obj.toString();
					notifyProgress(url, (int) ((long) downloadedBytes * 100 / contentLength), false);
					break;
				case statusDone:
					url = msg.obj.toString();
					downloadActive = false;
					ToastUtil.show(context.getString(R.string.app_name) + "下载完成");
					notifyProgress(url, 100, false);
					// The finished file is expected under the .tmp name and is renamed to .apk,
					// the path that installApkFile and the install action use, before installation
					// starts and the service stops.
					File oldFile = new File(getApkPath(url) + ".tmp");
					String newPath = getApkPath(url) + ".apk";
					oldFile.renameTo(new File(newPath));

					installApkFile(context, newPath);
					stopSelf();
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

	boolean downloadActive = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (handler == null) {
			handler = new UpdateHandler();
		}
		// A null intent arrives when the system restarts the service; there is nothing to resume,
		// so the service stops.
		if (intent == null) {
			stopSelf();
			return START_STICKY_COMPATIBILITY;
		} else {
			String action = intent.getAction();
			String url;
			if ("action_upgrade_nd".equals(action)) {
				context = getApplicationContext();
				url = intent.getStringExtra("download_url");

				// When no non-loopback address exists, the download is not attempted and the
				// failure path runs instead.
				if (!TextUtils.isEmpty(getLocalIpAddress())) {
					new DownloadThread(this, url).start();
				} else {
					sendStatus(statusError, url);
				}
			} else if ("action_install_nd".equals(action)) {
				url = intent.getStringExtra("download_url");

				String downloadDir = getApkPath(url) + ".apk";
				installApkFile(getApplicationContext(), downloadDir);
				stopSelf();
			} else if ("action_cancel_nd".equals(action)) {
				// This only raises the flag and removes the notification; the loop sees the flag
				// after its current write and exits without reporting completion.
				cancelRequested = true;
				cancelNotification();
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * Failure takes priority, 100 means complete, and any other value shows the percentage, so
	 * progress 37 shows 37%.
	 */
	void notifyProgress(String url,int progress, boolean isFailed) {
		if (isFailed) {
			showNotification(url,context, R.drawable.ic_app, context.getString(R.string.app_name) + "下载失败",
					context.getString(R.string.app_name), "下载失败", 100, isFailed);
		} else if(progress==100){
			showNotification(url,context, R.drawable.ic_app, context.getString(R.string.app_name) + "下载完成",
					context.getString(R.string.app_name), "下载完成", 100, isFailed);
		} else {
			showNotification(url,context, R.drawable.ic_app, "" + context.getString(R.string.app_name),
					context.getString(R.string.app_name), "正在更新..." + progress + "%", progress, isFailed);
		}
	}

	public void showNotification(String url,Context context, int smallIcon, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText, int notifyNumber, boolean isFailed) {
		PendingIntent pendingIntent = null;
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
		// Observers hear every update first: failure calls onDownloadFailed, and anything else
		// passes the percentage, including 100 on completion.
		HashSet<UpdateManager.UpdateObserver> observers = UpdateManager.getInstance().getObservers();
		if (observers.size() != 0) {
			for (UpdateManager.UpdateObserver observer : observers) {
				if (isFailed) {
					observer.onDownloadFailed();
				}else{
					observer.onDownloadProgress(notifyNumber);
				}
			}
		}

		// The builder is kept between calls so progress updates only change the text and the bar;
		// the failure and completion branches below replace it with a fresh builder, which drops
		// the bar.
		if (notificationBuilder == null) {
			notificationBuilder = new NotificationCompat.Builder(context);
			notificationBuilder.setSmallIcon(smallIcon).setTicker(tickerText).setContentTitle(contentTitle)
					.setContentText(contentText).setWhen(System.currentTimeMillis());
		}
		notificationBuilder.setContentText(contentText);
		if (isFailed) {
			notificationBuilder = new NotificationCompat.Builder(context);
			notificationBuilder.setSmallIcon(smallIcon).setTicker(tickerText).setContentTitle(contentTitle)
					.setContentText(contentText).setWhen(System.currentTimeMillis());

			Intent _intent = new Intent("action_upgrade_nd");
			_intent.putExtra("download_url", url);
			_intent.setClass(context, UpdateService.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so the latest action and URL win; a tap retries while in progress or failed,
			// and installs at 100.
			pendingIntent = PendingIntent.getService(context, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(pendingIntent);
		} else {
			if (notifyNumber < 100) {
				notificationBuilder.setProgress(100, notifyNumber, false);
				Intent _intent = new Intent("action_upgrade_nd");
				_intent.putExtra("download_url", url);
				_intent.setClass(context, UpdateService.class);
				pendingIntent = PendingIntent.getService(context, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notificationBuilder.setContentIntent(pendingIntent);
			} else {
				notificationBuilder = new NotificationCompat.Builder(context);
				notificationBuilder.setSmallIcon(smallIcon).setTicker(tickerText).setContentTitle(contentTitle)
						.setContentText(contentText).setWhen(System.currentTimeMillis());

				Intent _intent = new Intent("action_install_nd");
				_intent.setClass(context, UpdateService.class);
				_intent.putExtra("download_url", url);
				pendingIntent = PendingIntent.getService(context, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notificationBuilder.setContentIntent(pendingIntent);
			}
		}
		Notification notification = notificationBuilder.build();
		// Assignment, not a bitwise or, makes auto-cancel the only flag, so a tap dismisses the
		// notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// One fixed id means each call replaces the same notification, and cancelNotification
		// removes it by that id.
		int notifyId = 10086;
		notificationManager.notify(notifyId, notification);
	}

	public void downloadFile(String url,String downloadDir) {
		// The check and set happen under the lock so only one download runs; a second call returns
		// at once, and a new download clears any stale cancel request.
		synchronized (this) {
			if(downloadRunning){
				return;
			}
			downloadRunning = true;
			cancelRequested = false;
		}

		File oFile = new File(downloadDir); // 自定义下载路径
		notifyProgress(url, 0, false);
		FileOutputStream oOutput = null;
		RandomAccessFile oWriter = null;
		HttpURLConnection con = null;
		InputStream in = null;
		try {
			if (!oFile.getParentFile().exists()) {
				oFile.getParentFile().mkdirs();
			}
			oFile.delete();

			if (!oFile.exists()) {
				oFile.createNewFile();
			}
			oOutput = new FileOutputStream(oFile);
			con = openConnection(context, url);
			if (con == null) {
				throw new IOException("connection could not be opened");
			}

			// Ten-second connect and read timeouts surface as IOException and report failure; only
			// HTTP 200 goes on to the transfer.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			if (HttpURLConnection.HTTP_OK == connectAndGetCode(con)) {
				contentLength = con.getContentLength();

				long availableSpace = getAvailableSpace(context);

				// Refuses when the announced length exceeds free space; this return still runs the
				// finally block.
				if(contentLength > availableSpace) {
					ToastUtil.show("sd卡已满，下载失败");
					sendStatus(statusError, url);
					downloadRunning = false;
					return;
				}

				oWriter = new RandomAccessFile(oFile,"rw");
				oWriter.setLength(contentLength);

				in = con.getInputStream();
				if(contentLength<=0)
					sendStatus(statusError, url);
				if(in == null){
					sendStatus(statusError, url);
				}
				byte[] buffer = new byte[1024];
				downloadedBytes = 0;
				int numRead = 0;
				int freq = 0;
				sendStatus(statusStart, url);
				do {
					downloadRunning = true;
					numRead = in.read(buffer);
					if (numRead == -1) {
						break;
					}
					oOutput.write(buffer, 0, numRead);
					// The counter passes 8 on every ninth read, so with full 1024-byte reads
					// progress goes out about every 9216 bytes, each time followed by a 100 ms
					// pause.
					downloadedBytes += numRead;
					// report progress only every few reads
					if (++freq > 8) {
						freq = 0;
						sendStatus(statusProgress, url);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} while (!cancelRequested);
				if (!cancelRequested) {
					sendStatus(statusDone, url);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			sendStatus(statusError, url);
		} catch (IOException e) {
			e.printStackTrace();
			sendStatus(statusError, url);
		}finally{
			// Runs whether the transfer succeeded, failed or returned early; a failure while
			// closing also reports an error.
			try {
				if (in != null) {
					in.close();
				}
				if(con!=null){
					disconnect(con);
				}
				if(oOutput != null){
					oOutput.close();
				}
				if(oWriter != null){
					oWriter.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendStatus(statusError,url);
			}
		}
		// After a cancelled run the notification is removed and the flag is reset, so the next
		// download is not stopped at once.
		if (cancelRequested) {
			cancelNotification();
			cancelRequested = false;
		}
		downloadRunning = false;
	}

	public void cancelNotification() {
		try {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
			int notifyId = 10086;
			notificationManager.cancel(notifyId);

		} catch (Exception e) {
		}
	}

	public void disconnect(HttpURLConnection conn) {
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * Returns an unconnected HttpURLConnection, or null when the URL is malformed or opening
	 * fails; downloadFile turns null into an IOException.
	 */
	public HttpURLConnection openConnection(Context ctx, String urlspec) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlspec);

			// Create a proxy from android setting
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo aInfo = connMgr.getActiveNetworkInfo();

			if (aInfo != null) {

				// On a mobile network the system default HTTP proxy is used when one is set; other
				// network types and no active network connect directly.
				if (aInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					String proxyHost = Proxy.getDefaultHost();
					int port = Proxy.getDefaultPort();
					if (proxyHost == null || port == -1) { // No proxy
						conn = (HttpURLConnection) url.openConnection();
					} else {
						InetSocketAddress addr = new InetSocketAddress(proxyHost, port);
						java.net.Proxy proxy = new java.net.Proxy(
								java.net.Proxy.Type.HTTP, addr);
						conn = (HttpURLConnection) url
								.openConnection(proxy);
					}

				} else {
					conn = (HttpURLConnection) url.openConnection();
				}
				conn.setDoInput(true);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return conn;
	}

}
