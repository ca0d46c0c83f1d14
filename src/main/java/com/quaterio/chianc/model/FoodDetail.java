package com.quaterio.chianc.model;

/**
 * One row of a dish's details, loaded when its page is pulled up: a picture, or a text.
 */
public class FoodDetail {
	private String picture;
	private String content;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
