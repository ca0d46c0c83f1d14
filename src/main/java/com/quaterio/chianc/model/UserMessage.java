package com.quaterio.chianc.model;

/**
 * A message to the user, as the message list reads it.
 */
public class UserMessage {
	private String title;
	private String message;
	private String msgtime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgtime() {
		return msgtime;
	}

	public void setMsgtime(String msgtime) {
		this.msgtime = msgtime;
	}
}
