/*
 * Serializable record of one code entry with public string fields: return code, description,
 * content code, type and ID, plus the IPTV program, category and tag IDs.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class Code implements Serializable {
    private static final long serialVersionUID = 6584027830267575897L;
    public String ReturnCode;
    public String Description;
    public String ContentCode;
    public String ContentType;
    public String ContentID;

    /** IPTV单个供片商的编号 */
    public String programId;

    /** IPTV的分类ID */
    public String cid;

    /** IPTV的Tag ID */
    public String tid;
}
