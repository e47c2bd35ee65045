/*
 * Checks that text encrypted with SecureUtil.desEncrypt decrypts back to the same text with a
 * standard Triple-DES ECB/PKCS5 cipher and the same key.
 */
package com.evlevio.iptv.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.junit.Test;

public class SecureUtilTest {
    @Test
    public void tripleDesOfTheLoginKeyDecryptsToThePlainText() throws Exception {
        // As LoginApiImpl makes it: the first 24 hex digits of the password's MD5 are the key.
        SecretKey key = SecureUtil.genDESKey(SecureUtil.MD5("secret").substring(0, 24).getBytes());
        String hex = SecureUtil.desEncrypt(key, "13800000000$1700000000000");

        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // BigInteger can add a leading sign byte; keeping the last hex.length()/2 bytes drops it,
        // so "ff01" gives {0, -1, 1} and then {-1, 1}.
        byte[] bytes = new BigInteger(hex, 16).toByteArray();
        bytes = Arrays.copyOfRange(bytes, bytes.length - hex.length() / 2, bytes.length);
        assertEquals("13800000000$1700000000000", new String(cipher.doFinal(bytes), "UTF-8"));
    }
}
