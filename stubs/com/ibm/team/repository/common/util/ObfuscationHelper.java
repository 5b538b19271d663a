/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.repository.common.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Reversible obfuscation of stored passwords: AES with the client's fixed key, in Base64. */
public final class ObfuscationHelper {
    private static final SecretKeySpec KEY = new SecretKeySpec(
            "build-client-key".getBytes(StandardCharsets.US_ASCII), "AES");

    private ObfuscationHelper() {
    }

    public static String encryptString(String text) throws GeneralSecurityException, UnsupportedEncodingException {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")));
    }

    public static String decryptString(String text) throws GeneralSecurityException, UnsupportedEncodingException {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        } catch (IllegalArgumentException notBase64) {
            throw new GeneralSecurityException(notBase64);
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, KEY);
        return cipher;
    }
}
