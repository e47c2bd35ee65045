/*
 * Declares control calls that start with an Android Context at initialization and then set an ip,
 * port and version, bind and unbind by an stbID and cardID, play, pause, seek, stop, change volume
 * and mute, send key presses and finish. Every call can throw IPTVException. Most return an int;
 * mihuaSetIp returns nothing and mihuaGetPosition returns a String.
 */
package com.evlevio.iptv.sdk;

import android.content.Context;

import com.evlevio.iptv.entity.IPTVException;

public interface IMihuaAPI {
	
	int mihuaInit(Context context) throws IPTVException;

	int mihuaGetStbStatus() throws IPTVException;

	void mihuaSetIp(String ip, int port, int version) throws IPTVException;
	
	int mihuaPause(int playID) throws IPTVException;
	
	int mihuaSetPlaySpeed(int playID) throws IPTVException;

	int mihuaPlay(int type, String[] channelNumber) throws IPTVException;
	
	int mihuaStop() throws IPTVException;
	
	int mihuaGetVolume() throws IPTVException;
	
	int mihuaSetVolume(int value) throws IPTVException;
	

	int mihuaGetMute() throws IPTVException;

	
	int mihuaSetMute(int value) throws IPTVException;

	int mihuaBind(String stbID, String cardID) throws IPTVException;
	
	int mihuaUnbind() throws IPTVException;
	

	String mihuaGetPosition() throws IPTVException;
	
	int mihuaSeek(int seekFlag, String value) throws IPTVException;
	
	int mihuaRemoteControl(int keyPress) throws IPTVException;

	int mihuaFinish() throws IPTVException;

}
