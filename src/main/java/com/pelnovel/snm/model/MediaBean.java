package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * Holder for the media of a media detail reply.
 */
public class MediaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Media media;

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }
}
