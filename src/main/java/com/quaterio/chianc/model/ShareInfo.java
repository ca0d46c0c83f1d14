package com.quaterio.chianc.model;

/**
 * What the points screen shares: the title of the share and the invite address its QR code
 * carries.
 */
public class ShareInfo {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
