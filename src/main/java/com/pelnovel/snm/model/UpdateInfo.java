/*
 * Serializable bean for the update-check reply body: the newest versionCode as an int, its
 * versionName, the download URL, description text and a forceUpdate flag.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * Body of the update-check reply (code 10006): the newest version and where its APK is.
 */
public class UpdateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Compared against the installed versionCode, and only a larger value counts as an update, so
     * a reply with an equal code and a new name is ignored.
     */
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String description;
    /**
     * A bean where this was never set reads false, which the update flow treats as an optional
     * update.
     */
    private boolean forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
