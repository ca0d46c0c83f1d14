package com.quaterio.chianc.utils;

public class StringUtil {

	/**
	 * True for null, "" and text of blanks only; the web screens use it on URLs and ids.
	 */
	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}
}
