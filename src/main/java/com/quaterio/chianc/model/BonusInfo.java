package com.quaterio.chianc.model;

/**
 * The bonus screen's data: the reply of the bonus request, with the page that shows it.
 */
public class BonusInfo extends ResponseVO {
	private String h5_url;

	public String getH5_url() {
		return h5_url;
	}

	public void setH5_url(String h5_url) {
		this.h5_url = h5_url;
	}
}
