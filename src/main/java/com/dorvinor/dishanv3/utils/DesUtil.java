/*
 * Encrypts a password string with DES before it is sent, and returns the cipher text as Base64
 * text.
 */
package com.dorvinor.dishanv3.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 密码加密：DES/ECB/PKCS5Padding，密钥取 key 字符串 UTF-8 字节的前 8 个字节，
 * 密文以 Base64（不换行）返回。服务端用同一 key 解密。
 */
public class DesUtil {

    public static String encrypt(String plain, String key) {
        try {
            // A key shorter than 8 UTF-8 bytes makes DESKeySpec throw InvalidKeyException, which
            // ends in the IllegalStateException below.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
            // Padding rounds up to whole 8-byte blocks, e.g. 6 plain bytes give 8 cipher bytes and
            // 8 give 16.
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES 加密失败", e);
        }
    }
}
