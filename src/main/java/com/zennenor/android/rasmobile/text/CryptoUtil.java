/*
 * Thin wrappers over REncryptor's AES-256 calls that turn an empty result into a
 * GeneralSecurityException, so callers get either a non-empty string or an exception.
 */
package com.zennenor.android.rasmobile.text;

import android.content.Context;

import com.zennenor.android.redx.util.REncryptor;

import java.security.GeneralSecurityException;

/**
 * AES-256 through the device SDK, with the result in Base64. A failed cipher throws.
 */
public class CryptoUtil {
    public static String encrypt(Context context, String key, String plainText) throws GeneralSecurityException {
        String result = REncryptor.encryptByAES256(plainText, key);
        // Empty output is treated as failure, so any call that produces an empty string throws,
        // whatever the input was.
        if (result.isEmpty()) {
            throw new GeneralSecurityException("encryption failed");
        }
        return result;
    }

    public static String decrypt(Context context, String key, String cipherText) throws GeneralSecurityException {
        String result = REncryptor.decryptByAES256(cipherText, key);
        if (result.isEmpty()) {
            throw new GeneralSecurityException("decryption failed");
        }
        return result;
    }
}
