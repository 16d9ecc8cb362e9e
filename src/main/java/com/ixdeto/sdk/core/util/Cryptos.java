/*
 * Encrypts bytes with AES under a key taken from the static secretKey, which must be set before
 * first use.
 */
package com.ixdeto.sdk.core.util;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of request bodies with the key the SDK is set up with.
 */
public class Cryptos {
    public static String secretKey;

    public static byte[] aesEncrypt(byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the first 16 bytes of secretKey in the platform charset, zero-padded when
        // shorter. PKCS5 padding turns a 20-byte input into 32 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(secretKey.getBytes(), 16), "AES"));
        return cipher.doFinal(input);
    }
}
