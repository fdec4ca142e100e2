/*
 * String helpers that encode a string's UTF-8 bytes either as Base64 or as a lowercase hex MD5
 * digest. Both return an empty string for null input.
 */
package com.weldeno.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptionUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String enBase64(String str) {
        if (str == null) {
            return "";
        }
        // NO_WRAP omits line breaks, so long input still gives one unbroken line.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeMd5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first. Masking with 0x0f drops the
                // sign bits, so byte -1 becomes "ff". A 16-byte digest gives 32 characters.
                sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Only reached if the runtime has no MD5 provider; the caller then gets an empty
            // string.
            return "";
        }
    }
}
