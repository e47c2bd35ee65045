package com.evlevio.iptv.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/** The SDK's digests and ciphers: MD5 hex, 3DES (DESede/ECB/PKCS5Padding) to hex, the base string that is signed. */
public class SecureUtil {

    /** The 32-character lowercase hex MD5 of s in UTF-8; null when MD5 is unavailable. */
    public static String MD5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            LogUtil.e("SecureUtil", "MD5", e);
            return null;
        }
    }

    /** A 3DES key from 24 key bytes. */
    public static SecretKey genDESKey(byte[] key) throws GeneralSecurityException {
        return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key));
    }

    /** plain in UTF-8, encrypted with DESede/ECB/PKCS5Padding, as lowercase hex. */
    public static String desEncrypt(SecretKey key, String plain) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return toHex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** The parameters sorted by name and joined as k1=v1&k2=v2 (a null value is written empty). */
    public static String getSimpleBaseString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.toString();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
