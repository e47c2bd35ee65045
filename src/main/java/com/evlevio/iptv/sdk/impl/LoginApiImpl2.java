/*
 * Runs a three-step IPTV login and the account calls, and reports most outcomes as int codes.
 * authorize gets the EPG base address from a dispatch service, fetches an EncryToken, and encrypts
 * a "$"-joined record with a key from the password's MD5. It then trades that record for tokens
 * stored on the IPTVApplication singleton. Results are 0 for a successful login, the server's
 * "code" for account calls, an IPTVException's HTTP code, -2 or -3 for failed login steps, and -1
 * for other exceptions; IOException is still thrown. Each step and failure is logged through
 * SDKManager's system API.
 */
package com.evlevio.iptv.sdk.impl;

import android.content.Context;

import com.evlevio.iptv.entity.IPTVException;
import com.evlevio.iptv.sdk.ILoginAPI2;
import com.evlevio.iptv.sdk.IPTVApplication;
import com.evlevio.iptv.sdk.SDKManager;
import com.evlevio.iptv.utils.HttpRequest;
import com.evlevio.iptv.utils.LogUtil;
import com.evlevio.iptv.utils.SecureUtil;

import java.io.IOException;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class LoginApiImpl2 implements ILoginAPI2 {

    /**
     * -2 means the dispatch reply lacked a usable EPG address or no EncryToken came back. -3 means
     * key derivation failed, and an IPTVException's HTTP code is returned as is, e.g. 400 from the
     * token endpoint. Client data, context and the EPG server stay set on the singleton even if a
     * later step fails.
     */
    @Override
    public int authorize(Context context, String userid, String password, String clientid, String deviceType,
            String deviceVersion, String accountType) throws IOException {
        try {
            // 设置登陆信息
            IPTVApplication.getInstance().setClientData(clientid, deviceType, deviceVersion, accountType);
            IPTVApplication.getInstance().setContext(context);

            /******************************************** EDS服务获取step1 begin ********************************************/
            String urlStr = "http://eds.iptv.example:8082/EDS/jsp/AuthenticationURL?Action=Login&return_type=1";
            String contentStr = "&UserID=" + userid;
            String result = HttpRequest.HttpRequest4StringGet(urlStr, contentStr, false);

            int head = result.indexOf("http://");
            int tail = result.indexOf("/EPG/jsp/AuthenticationURL?Action=Login") - 1;
            if (head < 0 || tail < 0 || tail < head) {
                return -2;
            }
            String edsServer = result.substring(result.indexOf("http://"),
                    result.indexOf("/EPG/jsp/AuthenticationURL?Action=Login"));
            if (edsServer == null || edsServer.length() == 0) {
                return -2;
            } else {
                SDKManager.getInstance().getSystemApi().log(userid, urlStr, contentStr, edsServer);
            }
            IPTVApplication.getInstance().setEpgServer(edsServer);
            /******************************************** EDS服务获取step1 end ********************************************/

            /******************************************** EDS服务获取step2 begin ********************************************/
            contentStr = "&client_id=" + clientid + "&userid=" + userid;
            urlStr = edsServer + "/EPG/oauth/v2/authorize?response_type=EncryToken";
            JSONObject jsonLogin = HttpRequest.HttpRequest4Json(urlStr, contentStr, false);
            // A missing EncryToken, or a JSON null for it, returns -2 before any encryption is
            // done.
            if (jsonLogin == null || jsonLogin.isNull("EncryToken")) {
                return -2;
            }

            String encryToken = jsonLogin.getString("EncryToken");
            // 随机数 $ EncryToken $ userid $ IMEI码 $ 终端IP
            // $ MAC地址 $ 上网方式(空) $ 服务类型
            int random = (int) (Math.random() * 10000000);
            // random lies in 0 to 9,999,999. The record has eight "$"-separated fields with an
            // empty seventh field, e.g. "42$tok$u1$imei$ip$mac$$OTT".
            String str2Enc = random + "$" + encryToken + "$" + userid + "$" + IPTVApplication.getInstance().getIMEI()
                    + "$" + IPTVApplication.getInstance().getIp() + "$"
                    + IPTVApplication.getInstance().getLocalMacAddress(userid) + "$" + "$" + "OTT";

            // The DES key is the first 24 characters of the password's MD5 string, as bytes in the
            // platform default charset. A null or shorter digest returns -3.
            String password_md5 = SecureUtil.MD5(password);
            if (password_md5 == null || password_md5.length() < 24) {
                return -3;
            }
            String key = password_md5.substring(0, 24);
            SecretKey secretKey = SecureUtil.genDESKey(key.getBytes());
            String authenticator = SecureUtil.desEncrypt(secretKey, str2Enc);
            /******************************************** EDS服务获取step2 end ********************************************/

            /******************************************** EDS服务获取step3 begin ********************************************/
            contentStr = "&client_id=" + clientid + "&UserID=" + userid + "&DeviceType=" + deviceType
                    + "&DeviceVersion=" + deviceVersion + "&userdomain=1" + "&datadomain=3" + "&accountType="
                    + accountType + "&authinfo=" + authenticator;
            urlStr = edsServer + "/EPG/oauth/v2/token?grant_type=EncryToken";
            try {
                // The setters run in order, so a missing later key leaves the earlier values
                // stored. The getString or getInt call then throws, and the generic catch below
                // returns -1.
                JSONObject jsonToken = HttpRequest.HttpRequest4Json(urlStr, contentStr, true);
                IPTVApplication.getInstance().setAccessToken(jsonToken.getString("access_token"));
                IPTVApplication.getInstance().setRefreshToken(jsonToken.getString("refresh_token"));
                IPTVApplication.getInstance().setExpireIn(jsonToken.getInt("expires_in"));

                LogUtil.s("token received, expires_in: " + jsonToken.getInt("expires_in"));
                SDKManager.getInstance().getSystemApi().log(userid, urlStr, "",
                    String.valueOf(jsonToken.getInt("expires_in")));
            } catch (IPTVException e) {
                SDKManager.getInstance().getSystemApi().log(userid, urlStr, "",
                    String.valueOf(e.getHttpcode()));
                // Any IPTVException from the token request, including a 400, returns its HTTP code
                // here without reaching the outer handler, so it is logged once.
                return e.getHttpcode();
            }
            /******************************************** EDS服务获取step3 end ********************************************/

            IPTVApplication.getInstance().setUserId(userid);
            // The user id is stored just before this, so it is set only after the tokens were
            // obtained.
            return 0;
        } catch (IPTVException e) {
            // IPTVExceptions from the first two requests are returned as their HTTP code rather
            // than thrown.
            SDKManager.getInstance().getSystemApi().log(userid, "Login IPTVException", "",
                String.valueOf(e.getHttpcode()));
            return e.getHttpcode();
        } catch (java.io.IOException e) {
            // IOException is rethrown after logging, so callers must handle network failures apart
            // from the int codes.
            SDKManager.getInstance().getSystemApi().log(userid, "Login IOException", "", e.getMessage());
            throw e;
        } catch (Exception e) {
            // Other exceptions, such as a JSON error or a null reply, are logged with their
            // message and give -1.
            SDKManager.getInstance().getSystemApi().log(userid, "Login Exception", "", e.getMessage());
            return -1;
        }
    }

    /**
     * Returns the "code" field of the server's JSON reply, an IPTVException's HTTP code, or -1 for
     * other exceptions; IOException is logged and rethrown.
     */
    @Override
    public int getVerifyCode(String userid, String ver) throws IOException {
        try {
            String urlStr = "http://sdk.iptv.example:8686/iptv/action.do?cmd=verify&";
            String contentStr = "acct=" + userid + "&ver=" + ver;
            JSONObject json = HttpRequest.HttpRequest4Json(urlStr, contentStr, false, true);
            int httpCode = json.getInt("code");
            SDKManager.getInstance().getSystemApi()
                    .log(userid, urlStr, contentStr, String.valueOf(httpCode));
            return httpCode;
        } catch (IPTVException e) {
            SDKManager.getInstance().getSystemApi()
                    .log(userid, "getVerifyCode IPTVException", "", String.valueOf(e.getHttpcode()));
            return e.getHttpcode();
        } catch (java.io.IOException e) {
            SDKManager.getInstance().getSystemApi()
                    .log(userid, "getVerifyCode IOException", "", e.getMessage());
            throw e;
        } catch (Exception e) {
            SDKManager.getInstance().getSystemApi().log(userid, "getVerifyCode Exception", "", e.getMessage());
            return -1;
        }
    }

    /**
     * The key is the first 24 characters of the MD5 of "PWD#" + userid + "#" + verifycode, e.g.
     * "PWD#u1#1234", and it encrypts the password sent as pwd. The -3 IPTVException thrown on a
     * bad digest is caught by this method's own handler and returned as its HTTP code.
     */
    @Override
    public int register(String userid, String password, String ver, String verifycode, String cp) throws IOException {
        try {
            String urlStr = "http://sdk.iptv.example:8686/iptv/action.do?cmd=register&";
            String contentStr = "acct=" + userid + "&ver=" + ver + "&verify=" + verifycode + "&cp="
                    + cp;
            String mi = "PWD#" + userid + "#" + verifycode;
            String password_md5 = SecureUtil.MD5(mi);
            if (password_md5 == null || password_md5.length() < 24) {
                throw new IPTVException(-3, 0, "密码处理失败");
            }
            String key = password_md5.substring(0, 24);
            SecretKey secretKey = SecureUtil.genDESKey(key.getBytes());
            String authenticator = SecureUtil.desEncrypt(secretKey, password);
            contentStr = contentStr + "&pwd=" + authenticator;
            JSONObject json = HttpRequest.HttpRequest4Json(urlStr, contentStr, false, true);
            int httpCode = json.getInt("code");
            // The log entry carries an empty request body, so neither the verification code nor
            // the encrypted password is logged.
            SDKManager.getInstance().getSystemApi()
                    .log(userid, urlStr, "", String.valueOf(httpCode));
            return httpCode;
        } catch (IPTVException e) {
            SDKManager.getInstance().getSystemApi()
                    .log(userid, "register IPTVException", "", String.valueOf(e.getHttpcode()));
            return e.getHttpcode();
        } catch (java.io.IOException e) {
            SDKManager.getInstance().getSystemApi()
                    .log(userid, "register IOException", "", e.getMessage());
            throw e;
        } catch (Exception e) {
            SDKManager.getInstance().getSystemApi().log(userid, "register Exception", "", e.getMessage());
            return -1;
        }
    }

    /**
     * Builds its key and request as register does, without the cp field, and sends them to the
     * resetPwd command. It returns the server "code", an IPTVException's HTTP code, or -1 for
     * other exceptions; IOException is rethrown.
     */
    @Override
    public int resetPassowrd(String userid, String password, String ver, String verifycode) throws IOException {

        try {
            String urlStr = "http://sdk.iptv.example:8686/iptv/action.do?cmd=resetPwd&";
            String contentStr = "acct=" + userid + "&ver=" + ver + "&verify=" + verifycode;
            String mi = "PWD#" + userid + "#" + verifycode;
            String password_md5 = SecureUtil.MD5(mi);
            if (password_md5 == null || password_md5.length() < 24) {
                throw new IPTVException(-3, 0, "密码处理失败");
            }
            String key = password_md5.substring(0, 24);
            SecretKey secretKey = SecureUtil.genDESKey(key.getBytes());
            String authenticator = SecureUtil.desEncrypt(secretKey, password);
            contentStr = contentStr + "&pwd=" + authenticator;
            JSONObject json = HttpRequest.HttpRequest4Json(urlStr, contentStr, false, true);
            int httpCode = json.getInt("code");
            // The request body is logged as empty here too, keeping the encrypted password out of
            // the log.
            SDKManager.getInstance().getSystemApi()
                    .log(userid, urlStr, "", String.valueOf(httpCode));
            return httpCode;
        } catch (IPTVException e) {
            SDKManager.getInstance().getSystemApi()
                    .log(userid, "resetPassowrd IPTVException", "", String.valueOf(e.getHttpcode()));
            return e.getHttpcode();
        } catch (java.io.IOException e) {
            SDKManager.getInstance().getSystemApi()
                    .log(userid, "resetPassowrd IOException", "", e.getMessage());
            throw e;
        } catch (Exception e) {
            SDKManager.getInstance().getSystemApi()
                    .log(userid, "resetPassowrd Exception", "", e.getMessage());
            return -1;
        }
    }
}
