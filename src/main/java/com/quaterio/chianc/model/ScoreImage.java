package com.quaterio.chianc.model;

import android.net.Uri;

/**
 * A picture added to a food's rating: the picture on the device, and the name the server gave it
 * once uploaded (empty until then).
 */
public class ScoreImage {
	private Uri thumbnailUri;
	private String id;

	public Uri getThumbnailUri() {
		return thumbnailUri;
	}

	public void setThumbnailUri(Uri thumbnailUri) {
		this.thumbnailUri = thumbnailUri;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
