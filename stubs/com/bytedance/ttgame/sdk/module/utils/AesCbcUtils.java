// Stand-in for the game SDK's AES helper (host code, not available); key and IV from system properties.
package com.bytedance.ttgame.sdk.module.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcUtils {
    // 16 bytes each; fixed development defaults.
    private static final String DEFAULT_KEY = "gsdk-dev-aes-key";
    private static final String DEFAULT_IV = "gsdk-dev-aes-iv0";

    public static String encrypt(String text) {
        byte[] data = crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        byte[] data = crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input) {
        byte[] key = System.getProperty("gsdk.aes.key", DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
        byte[] iv = System.getProperty("gsdk.aes.iv", DEFAULT_IV).getBytes(StandardCharsets.UTF_8);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
