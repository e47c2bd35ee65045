/*
 * Declares reports that return nothing and declare no checked exceptions: login, user, resource
 * warning, playback lag and missing-frame reports. Each takes a byte client type. Every report
 * after loginReport also carries an account id, client version and byte network type.
 */
package com.evlevio.iptv.sdk;

public interface IReportApi {
	
	void loginReport(String userId, byte clientType, String deviceId, String ip);

	void userReport(String accountId, byte clientType, String clientVersion, byte networkType,
            String ip);
	
    void resWarningReport(String accountId, byte clientType, String clientVersion, byte networkType,
                          String mediaId, int resType, byte unit, String presize, String location, String resValue);

    void lagReport(String accountId, byte clientType, String clientVersion, byte networkType,
                   String mediaId, int lagtype, long position, int lagTime);

    void frameMissingReport(String accountId, byte clientType, String clientVersion, byte networkType,
                            String mediaId, int tpCount, long position, int interval);
	
}
