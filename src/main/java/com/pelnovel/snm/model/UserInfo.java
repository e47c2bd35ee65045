/*
 * Serializable bean for a user as the login, profile and ranking replies return it: ids, name,
 * mobile, portrait, points, password flag, rank number and session token, all text and null until
 * set. Its toString prints every field, the token and the mobile included, so the output carries
 * whatever the reply carried.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * A user as the login, profile and ranking replies return it. pwd is the "0"/"1" password flag.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String subscriberId;
    private String cnName;
    private String mobile;
    private String portraitPic;
    /**
     * Kept as text, so arithmetic on the points needs parsing and a rule for null.
     */
    private String integral;
    private String pwd;
    /**
     * Also text. No ranking order is derived here, so a list of these beans keeps whatever order
     * it was given.
     */
    private String topNum;
    private String userToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPortraitPic() {
        return portraitPic;
    }

    public void setPortraitPic(String portraitPic) {
        this.portraitPic = portraitPic;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getTopNum() {
        return topNum;
    }

    public void setTopNum(String topNum) {
        this.topNum = topNum;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, from userId to userToken, and unset ones print as
        // null.
        return "UserInfo [" + "userId=" + userId
                + ", subscriberId=" + subscriberId
                + ", cnName=" + cnName
                + ", mobile=" + mobile
                + ", portraitPic=" + portraitPic
                + ", integral=" + integral
                + ", pwd=" + pwd
                + ", topNum=" + topNum
                + ", userToken=" + userToken
                + "]";
    }
}
