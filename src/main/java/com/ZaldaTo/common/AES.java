package com.ZaldaTo.common;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher the app and its server share: AES-128/ECB/PKCS5Padding over UTF-8 text, the cipher
 * text as Base64 without line breaks. The key is the UTF-8 bytes of the given text, padded with
 * zeros or cut to 16 bytes. A failure yields null.
 */
public class AES {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String key, String plain) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            // A null key or null text also ends here as null.
            return null;
        }
    }

    public static String decrypt(String key, String cipherText) {
        try {
            // Text that is not valid Base64 throws, and so yields null like any other failure.
            byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The key is zero-padded or cut to 16 bytes. A 5-byte key gets 11 zero bytes; with a
        // 20-byte key only the first 16 count, which can split a multi-byte character.
        byte[] raw = Arrays.copyOf(key.getBytes(UTF_8), 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
