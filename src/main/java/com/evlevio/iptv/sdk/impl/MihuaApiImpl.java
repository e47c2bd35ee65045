/*
 * Maps each IMihuaAPI method onto the CtrlPointSDK static call of the same name. Arguments go
 * through unchanged, and the SDK's result comes back as is. Every method catches any Exception
 * from the SDK and rethrows an IPTVException with code -1, a second value of 0 and one fixed
 * message, so the original exception and its cause are not carried along. The class holds no state
 * and checks no order between calls; each call goes straight to the SDK.
 */
package com.evlevio.iptv.sdk.impl;

import android.content.Context;

import com.evlevio.iptv.entity.IPTVException;
import com.evlevio.iptv.sdk.IMihuaAPI;
import com.ctc.mihua.itv.CtrlPointSDK;

public class MihuaApiImpl implements IMihuaAPI {

	@Override
	public int mihuaInit(Context mContext) throws IPTVException {
		try {
			// The Context is handed to the SDK without a null check, so any check on it is left to
			// CtrlPointSDK.
			return CtrlPointSDK.mihuaInit(mContext);
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaBind(String stbId, String stbAccount) throws IPTVException {
		try {
			// Both identifiers reach the SDK as given; empty or null values are not filtered here.
			return CtrlPointSDK.mihuaBind(stbId, stbAccount);
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaGetStbStatus() throws IPTVException {
		try {
			return CtrlPointSDK.mihuaGetStbStatus();
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaUnbind() throws IPTVException {
		try {
			return CtrlPointSDK.mihuaUnbind();
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaFinish() throws IPTVException {
		try {
			return CtrlPointSDK.mihuaFinish();
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public void mihuaSetIp(String localAddr, int netmask, int netType) throws IPTVException {
		try {
			// This call returns nothing, so the caller learns of success only from the absence of
			// an IPTVException.
			CtrlPointSDK.mihuaSetIp(localAddr, netmask, netType);
			
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
		
	}

	@Override
	public int mihuaPlay(int type, String[] metaData) throws IPTVException {
		try {
			// The metaData array is passed by reference with no length or content check, and its
			// meaning per type is left to the SDK.
			return CtrlPointSDK.mihuaPlay(type, metaData);
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaPause(int isPause) throws IPTVException {
		try {
			// isPause is an int flag passed unchanged; no range is enforced, so any value reaches
			// the SDK.
			return CtrlPointSDK.mihuaPause(isPause);
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaSetPlaySpeed(int speed) throws IPTVException {
		try {
			return CtrlPointSDK.mihuaSetPlaySpeed(speed);
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaStop() throws IPTVException {
		try {
			return CtrlPointSDK.mihuaStop();
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaSeek(int type, String time) throws IPTVException {
		try {
			// The time string is passed as text, and its format for each seek type is checked only
			// by the SDK.
			return CtrlPointSDK.mihuaSeek(type, time);
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public String mihuaGetPosition() throws IPTVException {
		try {
			return CtrlPointSDK.mihuaGetPosition();
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaRemoteControl(int key) throws IPTVException {
		try {
			return CtrlPointSDK.mihuaRemoteControl(key);
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaSetMute(int isMute) throws IPTVException {
		try {
			return CtrlPointSDK.mihuaSetMute(isMute);
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaSetVolume(int vol) throws IPTVException {
		try {
			// The volume level is not clamped here, so the SDK decides what to do with
			// out-of-range values.
			return CtrlPointSDK.mihuaSetVolume(vol);
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaGetMute() throws IPTVException {
		try {
			return CtrlPointSDK.mihuaGetMute();
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}

	@Override
	public int mihuaGetVolume() throws IPTVException {
		try {
			return CtrlPointSDK.mihuaGetVolume();
		} catch (Exception e) {
			throw new IPTVException(-1,0,"未知错误");
		}
	}
}
