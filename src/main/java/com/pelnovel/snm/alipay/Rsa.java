package com.pelnovel.snm.alipay;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs Alipay order strings with SHA1withRSA.
 */
public final class Rsa {

	private Rsa() {
	}

	/**
	 * privateKey is a Base64 PKCS8 RSA key; the content is signed as UTF-8 and the signature
	 * returned in Base64 on one line.
	 */
	public static String sign(String content, String privateKey) throws GeneralSecurityException {
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(content.getBytes(Charset.forName("UTF-8")));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
