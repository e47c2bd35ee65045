package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holder for the channelList of a live channel reply. The list is null until set.
 */
public class ChannelList implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Channel> channelList;

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }
}
