package com.pelnovel.common.utils;

import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.util.Tools;

import java.util.HashMap;

/** Error and play reports of the older screens, sent as UT logs like util.ReportUTUtil's. */
public class ReportUtil {

    /** Reports a request that the server refused: its rc and rm, and what the caller adds. */
    public static void reportTVPlayerError(HooHttpResponse response, String info) {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("action_type", "error");
        parm.put("rc", String.valueOf(response.getHeader().getRc()));
        parm.put("rm", response.getHeader().getRm());
        parm.put("info", info);
        report(parm);
    }

    public static void reportTVPlayerVODPlaying(String packageId, String mediaId, String mediaName,
            String mediaFile, int state, int netWorkType, String duration) {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("action_type", "vod_playing");
        parm.put("package_id", packageId);
        parm.put("mediacode", mediaId);
        parm.put("media_name", mediaName);
        parm.put("media_file", mediaFile);
        parm.put("state", String.valueOf(state));
        parm.put("network_type", String.valueOf(netWorkType));
        parm.put("duration", duration);
        report(parm);
    }

    private static void report(HashMap<String, String> parm) {
        parm.put("log_time", (System.currentTimeMillis() / 1000) + "");
        ServerProxy.reportUTInfo(Tools.encodeToURL(Tools.hashMapToJson(parm)));
    }
}
