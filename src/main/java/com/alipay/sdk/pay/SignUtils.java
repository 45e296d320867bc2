package com.alipay.sdk.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs Alipay order strings on the client: RSA with SHA-1 over the UTF-8 bytes of the order,
 * with the PKCS#8 private key given in Base64; the signature comes back in Base64.
 */
public class SignUtils {

    /**
     * Throws IllegalArgumentException when the key cannot be read or used.
     */
    public static String sign(String content, String privateKey) {
        try {
            // The key must be PKCS#8. A PKCS#1 key fails here and surfaces as
            // IllegalArgumentException.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps line breaks out of the signature string.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot sign with this RSA private key", e);
        }
    }
}
