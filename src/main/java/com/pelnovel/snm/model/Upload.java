package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * Body of an upload reply: where the file was stored.
 */
public class Upload implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
