package com.quaterio.chianc.version;

/**
 * Downloads the new version's apk off the main thread, into the service's temporary file; the
 * service renames it to .apk when done.
 */
public class DownloadThread extends Thread {
	private final UpdateService service;
	private final String url;

	public DownloadThread(UpdateService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public void run() {
		service.downloadFile(url, service.getApkPath(url) + ".tmp");
	}
}
