/*
 * Holds no state: each call builds its own Mac, so concurrent calls share only the constant hex
 * table.
 */
package com.quaterio.chianc.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：HMAC-SHA256(key, msg 的前 len 个字节)，取摘要前 8 个字节，
 * 以 16 个小写十六进制字符（ASCII）写入 out16。
 * key 为空（如未登录时的用户 key）时返回 false，调用方改用默认签名。
 */
public class SignUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static boolean MakeSign(byte[] msg, int len, byte[] key, byte[] out16) {
		if (key.length == 0) {
			return false;
		}
		byte[] digest;
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			mac.update(msg, 0, len);
			digest = mac.doFinal();
		} catch (GeneralSecurityException e) {
			return false;
		}
		for (int i = 0; i < 8; i++) {
			// Each digest byte yields two characters, high nibble then low; & 0x0f drops the sign
			// bits that >> keeps, so byte 0xA5 (-91) gives 'a' then '5'.
			out16[i * 2] = (byte) HEX[(digest[i] >> 4) & 0x0f];
			out16[i * 2 + 1] = (byte) HEX[digest[i] & 0x0f];
		}
		return true;
	}
}
