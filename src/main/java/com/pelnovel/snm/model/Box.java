package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One bound set-top box. choice is the local selection state of a list row and is not part of the reply.
 */
public class Box implements Serializable {

    private static final long serialVersionUID = 1L;

    /** box user id */
    private String bindedUserId;
    private String name;
    /** CA card number */
    private String smartcardNo;
    private String operatorCode;
    /** "1" when the binding is active */
    private String status;
    private boolean isChoice;

    public String getBindedUserId() {
        return bindedUserId;
    }

    public void setBindedUserId(String bindedUserId) {
        this.bindedUserId = bindedUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmartcardNo() {
        return smartcardNo;
    }

    public void setSmartcardNo(String smartcardNo) {
        this.smartcardNo = smartcardNo;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        this.isChoice = choice;
    }
}
