package com.quaterio.chianc.model;

import com.alibaba.fastjson.JSON;

/**
 * A reply of the server: ret "0" is success, "127a" an expired login, anything else an error
 * told by msg. getParse reads the whole reply as another model.
 */
public class ResponseVO {
	private String ret;
	private String msg;
	private transient String body;

	/**
	 * Reads a reply; a body that is not JSON gives a reply with no ret.
	 */
	public static ResponseVO parse(String body) {
		ResponseVO response;
		try {
			response = JSON.parseObject(body, ResponseVO.class);
		} catch (RuntimeException e) {
			response = null;
		}
		if (response == null) {
			response = new ResponseVO();
			response.setMsg(body);
		}
		response.body = body;
		return response;
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public <T> T getParse(Class<T> clazz) {
		return body == null ? null : JSON.parseObject(body, clazz);
	}
}
