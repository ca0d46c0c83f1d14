package com.quaterio.chianc.base;

import com.quaterio.chianc.model.ResponseVO;

public class ResultUtil {

	/**
	 * True when the reply says success (ret "0").
	 */
	public static boolean isSuccess(ResponseVO response) {
		return NoopCallback.isSuccess(response);
	}
}
