// Stand-in for the mihua set-top-box control SDK (a device, not served by any registry): no box is reached; calls succeed (0) and volume, mute and position read back what was set.
package com.ctc.mihua.itv;

import android.content.Context;

public class CtrlPointSDK {
    private static int volume;
    private static int mute;
    private static String position = "0";

    public static int mihuaInit(Context context) {
        return 0;
    }

    public static int mihuaBind(String stbId, String stbAccount) {
        return 0;
    }

    public static int mihuaGetStbStatus() {
        return 0;
    }

    public static int mihuaUnbind() {
        return 0;
    }

    public static int mihuaFinish() {
        return 0;
    }

    public static void mihuaSetIp(String localAddr, int netmask, int netType) {
    }

    public static int mihuaPlay(int type, String[] metaData) {
        position = "0";
        return 0;
    }

    public static int mihuaPause(int isPause) {
        return 0;
    }

    public static int mihuaSetPlaySpeed(int speed) {
        return 0;
    }

    public static int mihuaStop() {
        return 0;
    }

    public static int mihuaSeek(int type, String time) {
        position = time;
        return 0;
    }

    /**
     * Nothing plays in this stub, so the position never advances: it is "0" after mihuaPlay or the
     * last mihuaSeek time, while a real box reports playback progress.
     */
    public static String mihuaGetPosition() {
        return position;
    }

    public static int mihuaRemoteControl(int key) {
        return 0;
    }

    public static int mihuaSetMute(int isMute) {
        mute = isMute;
        return 0;
    }

    public static int mihuaSetVolume(int vol) {
        volume = vol;
        return 0;
    }

    public static int mihuaGetMute() {
        return mute;
    }

    public static int mihuaGetVolume() {
        return volume;
    }
}
