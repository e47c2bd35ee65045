/*
 * Logs a user into the IPTV back end in three HTTP steps, and offers account calls for
 * verification codes, registration and password reset. authorize first asks a fixed dispatch
 * service for the EPG base address. It then requests an EncryToken from that address, encrypts a
 * "$"-joined record with a key made from the password's MD5, and trades it for access and refresh
 * tokens. Results are stored in the shared IPTVApplication singleton, and SDKManager's system API
 * receives a log entry for each step and failure. Errors surface as IPTVException or IOException;
 * other exceptions become a generic IPTVException, or -1 in the account calls.
 */
package com.evlevio.iptv.sdk.impl;

import android.content.Context;

import com.evlevio.iptv.entity.IPTVException;
import com.evlevio.iptv.sdk.ILoginAPI;
import com.evlevio.iptv.sdk.IPTVApplication;
import com.evlevio.iptv.sdk.SDKManager;
import com.evlevio.iptv.utils.HttpRequest;
import com.evlevio.iptv.utils.LogUtil;
import com.evlevio.iptv.utils.SecureUtil;

import java.io.IOException;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class LoginApiImpl implements ILoginAPI {

    /**
     * Returns true only when all three steps succeed and throws otherwise. Client data, context
     * and the EPG server are stored on the singleton before the later steps, so a failure after
     * step one leaves them set while the user id stays unchanged.
     */
    @Override
    public boolean authorize(Context context, String userid, String password, String clientid, String deviceType,
            String deviceVersion, String accountType) throws IPTVException, IOException {
        try {
            LogUtil.s("Login Start ------------------------------------------------------");
            // The timer is reset after each step, so each logged "time:" value is the duration of
            // that single request in milliseconds.
            long time = System.currentTimeMillis();

            // 设置登陆信息
            IPTVApplication.getInstance().setClientData(clientid, deviceType, deviceVersion, accountType);
            IPTVApplication.getInstance().setContext(context);

            /******************************************** EDS服务获取step1 begin ********************************************/
            String urlStr = "http://eds.iptv.example:8082/EDS/jsp/AuthenticationURL?Action=Login&return_type=1";
            String contentStr = "&UserID=" + userid;
            String result = HttpRequest.HttpRequest4StringGet(urlStr, contentStr, false);
            long time1 = System.currentTimeMillis();
            LogUtil.s("/EDS/jsp/AuthenticationURL?Action=Login&return_type=1 time: " + (time1 - time));
            time = System.currentTimeMillis();

            int head = result.indexOf("http://");
            int tail = result.indexOf("/EPG/jsp/AuthenticationURL?Action=Login") - 1;
            if (head < 0 || tail < 0 || tail < head) {
                throw new IPTVException(-3, 0, "获取EDS服务失败");
            }
            String edsServer = result.substring(result.indexOf("http://"),
                    result.indexOf("/EPG/jsp/AuthenticationURL?Action=Login"));
            if (edsServer == null || edsServer.length() == 0) {
                throw new IPTVException(-3, 0, "EDS调度失败");
            } else {
                // 将调度返回的地址换成固定的EPG域名
                String oldIp = edsServer.substring(edsServer.indexOf("//") + 2,
                        edsServer.indexOf(":", edsServer.indexOf("//") + 2));
                edsServer = edsServer.replace(oldIp, "epgm.iptv.example");
                SDKManager.getInstance().getSystemApi().log(userid, urlStr, contentStr, edsServer);
            }
            // Every later URL in this method is built on this stored address.
            IPTVApplication.getInstance().setEpgServer(edsServer);
            /******************************************** EDS服务获取step1 end ********************************************/

            /******************************************** EDS服务获取step2 begin ********************************************/
            contentStr = "&client_id=" + clientid + "&userid=" + userid;
            urlStr = edsServer + "/EPG/oauth/v2/authorize?response_type=EncryToken";
            JSONObject jsonLogin = HttpRequest.HttpRequest4Json(urlStr, contentStr, false);
            // A reply with no EncryToken key, or with a JSON null for it, stops the login with
            // error -3, because isNull covers both cases.
            if (jsonLogin == null || jsonLogin.isNull("EncryToken")) {
                throw new IPTVException(-3, 0, "获取ENCRYTOKEN失败");
            }
            long time2 = System.currentTimeMillis();
            LogUtil.s(edsServer + "/EPG/oauth/v2/authorize?response_type=EncryToken" + " time: " + (time2 - time));
            time = System.currentTimeMillis();
            String encryToken = jsonLogin.getString("EncryToken");
            // 随机数 $ EncryToken $ userid $ IMEI码 $ 终端IP
            // $ MAC地址 $ 上网方式(空) $ 服务类型
            int random = (int) (Math.random() * 10000000);
            // random lies in 0 to 9,999,999. The record has eight "$"-separated fields with an
            // empty seventh field, e.g. "42$tok$u1$imei$ip$mac$$OTT".
            String str2Enc = random + "$" + encryToken + "$" + userid + "$" + IPTVApplication.getInstance().getIMEI()
                    + "$" + IPTVApplication.getInstance().getIp() + "$"
                    + IPTVApplication.getInstance().getLocalMacAddress(userid) + "$" + "$" + "OTT";

            // The DES key is the first 24 characters of the password's MD5 string, converted to
            // bytes in the platform default charset. A null or shorter digest aborts with -3
            // before any key is built.
            String password_md5 = SecureUtil.MD5(password);
            if (password_md5 == null || password_md5.length() < 24) {
                throw new IPTVException(-3, 0, "密码处理失败");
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
                // The setters run in order, so if a later key is missing, the earlier values are
                // already stored. The missing key throws from getString or getInt, and the generic
                // catch below reports that as error -1.
                JSONObject jsonToken = HttpRequest.HttpRequest4Json(urlStr, contentStr, true);
                IPTVApplication.getInstance().setAccessToken(jsonToken.getString("access_token"));
                IPTVApplication.getInstance().setRefreshToken(jsonToken.getString("refresh_token"));
                IPTVApplication.getInstance().setExpireIn(jsonToken.getInt("expires_in"));
                SDKManager.getInstance().getSystemApi().log(userid, urlStr, "",
                    String.valueOf(jsonToken.getInt("expires_in")));
            } catch (IPTVException e) {
                SDKManager.getInstance().getSystemApi().log(userid, urlStr, "",
                    String.valueOf(e.getHttpcode()));
                // HTTP 400 from the token endpoint becomes error -4 with a wrong-password message,
                // and any other IPTVException is rethrown unchanged. Both then pass through the
                // outer IPTVException handler, which logs the failure a second time.
                if (e.getHttpcode() == 400) {
                    throw new IPTVException(-4, 400, "用户密码错误");
                }
                throw e;
            }
            /******************************************** EDS服务获取step3 end ********************************************/
            time2 = System.currentTimeMillis();
            LogUtil.s(edsServer + "/EPG/oauth/v2/token?grant_type=EncryToken" + " time: " + (time2 - time));
            time = System.currentTimeMillis();

            // Set last, so a user id is stored only after the tokens were obtained.
            IPTVApplication.getInstance().setUserId(userid);
            LogUtil.s("Login End ------------------------------------------------------");
            return true;
        } catch (IPTVException e) {
            SDKManager.getInstance().getSystemApi().log(userid, "Login IPTVException", "",
                String.valueOf(e.getHttpcode()));
            throw e;
        } catch (java.io.IOException e) {
            LogUtil.s("Login IOException ------------------------------------------------------");
            SDKManager.getInstance().getSystemApi().log(userid, "Login IOException", "", e.getMessage());
            throw e;
        } catch (Exception e) {
            SDKManager.getInstance().getSystemApi().log(userid, "Login Exception", "", e.getMessage());
            throw new IPTVException(-1, 0, "未知错误");
        }
    }

    /**
     * Returns the "code" field of the server's JSON reply. IPTVException and IOException are
     * logged and rethrown, while other exceptions, such as a reply without "code", give -1.
     */
    @Override
    public int getVerifyCode(String userid, String ver) throws IPTVException, IOException {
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
            throw e;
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
     * The key is the first 24 characters of the MD5 of "PWD#" + userid + "#" + verifycode, so user
     * "u1" with code "1234" hashes "PWD#u1#1234". That key encrypts the password. The method
     * returns the server's "code", rethrows IPTVException and IOException, and returns -1 for
     * anything else.
     */
    @Override
    public int register(String userid, String password, String ver, String verifycode, String cp)
            throws IPTVException, java.io.IOException {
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
            // The encrypted password is appended last, so the log call below can cut it off at
            // "&pwd=".
            contentStr = contentStr + "&pwd=" + authenticator;
            JSONObject json = HttpRequest.HttpRequest4Json(urlStr, contentStr, false, true);
            int httpCode = json.getInt("code");
            // Only the text before "&pwd=" is logged, so "acct=u1&ver=2&verify=1234&cp=x&pwd=..."
            // is logged as "acct=u1&ver=2&verify=1234&cp=x".
            SDKManager.getInstance().getSystemApi()
                    .log(userid, urlStr, contentStr.substring(0, contentStr.indexOf("&pwd=")), String.valueOf(httpCode));
            return httpCode;
        } catch (IPTVException e) {
            SDKManager.getInstance().getSystemApi()
                    .log(userid, "register IPTVException", "", String.valueOf(e.getHttpcode()));
            throw e;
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
     * resetPwd command. It returns the server "code", rethrows IPTVException and IOException, and
     * returns -1 for anything else.
     */
    @Override
    public int resetPassowrd(String userid, String password, String ver, String verifycode)
            throws IPTVException, java.io.IOException {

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
            SDKManager.getInstance().getSystemApi()
                    .log(userid, urlStr, contentStr.substring(0, contentStr.indexOf("&pwd=")), String.valueOf(httpCode));
            return httpCode;
        } catch (IPTVException e) {
            SDKManager.getInstance().getSystemApi()
                    .log(userid, "resetPassowrd IPTVException", "", String.valueOf(e.getHttpcode()));
            throw e;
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
