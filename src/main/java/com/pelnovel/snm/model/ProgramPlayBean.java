/*
 * Serializable holder pairing a channel name with the list of programs it plays. Both fields start
 * null, and the getter returns the stored list itself, so a caller that changes it changes the
 * bean.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One channel with the programs it plays.
 */
public class ProgramPlayBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String channelName;
    private ArrayList<Program> programList;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public ArrayList<Program> getProgramList() {
        return programList;
    }

    public void setProgramList(ArrayList<Program> programList) {
        this.programList = programList;
    }
}
