/*
 * Turns an enciphered text back into a string: Base64-decode it, AES-decrypt it with the UTF-8
 * bytes of the key string, then read the result as UTF-8.
 */
package com.galnonia.quizriddles.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the enciphered QUESTION values of the data file: Base64 text of AES (ECB, PKCS5 padding)
 * whose key is the bytes of the key string as it stands.
 */
public class CipherUtil {

    public static String decrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string must encode to 16, 24 or 32 bytes, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Invalid Base64, a wrong key or bad padding throws here, and nothing is returned.
        byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
