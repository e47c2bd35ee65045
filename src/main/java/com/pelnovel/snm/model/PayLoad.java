/*
 * Serializable push payload: display type, message id, business type and id, a link URL and the
 * pushed PushProgram. Fields are private and have plain getters and setters with no checks. Apart
 * from displayType, nothing is initialised, so msgId and businessType start at 0 and the object
 * fields start null.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class PayLoad implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts at 1, so a payload whose displayType is never set reports 1 rather than 0.
     */
    private int displayType = 1; // 展示方式

    private int msgId; // 通知id

    private int businessType; // 业务类型
    private String businessId;// 业务id
    private String linkUrl;// url链接

    private PushProgram program;// 推送的节目

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public PushProgram getProgram() {
        return program;
    }

    public void setProgram(PushProgram program) {
        this.program = program;
    }

}
