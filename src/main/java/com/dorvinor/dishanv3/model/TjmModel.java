/*
 * Adds six String fields with plain getters and setters to ResponseModel; no method here reads or
 * combines them.
 */
package com.dorvinor.dishanv3.model;

/**
 * The names tjr, tjzt and tjm also appear as fields on UserModel, but nothing in either class
 * copies values between them.
 */
public class TjmModel extends ResponseModel{
	private String content;
	private String title;
	private String tjzt;
	private String tjr;
	private String url;
	private String tjm;

	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTjzt() {
		return tjzt;
	}
	public void setTjzt(String tjzt) {
		this.tjzt = tjzt;
	}
	public String getTjr() {
		return tjr;
	}
	public void setTjr(String tjr) {
		this.tjr = tjr;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTjm() {
		return tjm;
	}
	public void setTjm(String tjm) {
		this.tjm = tjm;
	}
}
