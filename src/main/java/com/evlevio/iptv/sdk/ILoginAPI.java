/*
 * Declares the account flow: request a verification code for a phone number, then register or
 * reset a password with that code, and authorize a device with an auth code and password. Every
 * method can throw IPTVException or IOException, and authorize reports its outcome as a boolean.
 */
package com.evlevio.iptv.sdk;

import android.content.Context;

import com.evlevio.iptv.entity.IPTVException;

import java.io.IOException;

public interface ILoginAPI {
	
	int getVerifyCode(String phoneNumber, String type) throws IPTVException, IOException;
	
	int register(String userId, String password, String phoneNumber, String verifyCode, String type) throws IPTVException, IOException;
	
	int resetPassowrd(String userId, String newPassword, String verifyCode, String type) throws IPTVException, IOException;

	boolean authorize(Context context, String authCode, String password, String deviceId,
                      String randomValue, String accountType, String businessType) throws IPTVException,
            IOException;
	
}
