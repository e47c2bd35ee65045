/*
 * Declares the same four login operations as ILoginAPI, but only IOException is declared, not
 * IPTVException, and authorize returns an int code instead of a boolean.
 */
package com.evlevio.iptv.sdk;

import android.content.Context;

import java.io.IOException;

public interface ILoginAPI2 {
	
	int getVerifyCode(String phoneNumber, String type) throws IOException;
	
	int register(String userId, String password, String phoneNumber, String verifyCode, String type) throws IOException;
	
	int resetPassowrd(String userId, String newPassword, String verifyCode, String type) throws IOException;

	int authorize(Context context, String authCode, String password, String deviceId,
                  String randomValue, String accountType, String businessType) throws IOException;
	
}
