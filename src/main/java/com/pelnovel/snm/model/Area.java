package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * A province or city that an operator can be picked in.
 */
public class Area implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
