/*
 * Holds one album of a star as plain serializable data: a name and a list of Photo objects, each
 * stored and returned by its own accessor with no checks, so either can be null until set.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One album of a star: its name and its photos.
 */
public class Album implements Serializable {

    private static final long serialVersionUID = 1L;

    private String albumName;
    private ArrayList<Photo> albumPosterList;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this album.
     */
    public ArrayList<Photo> getAlbumPosterList() {
        return albumPosterList;
    }

    public void setAlbumPosterList(ArrayList<Photo> albumPosterList) {
        this.albumPosterList = albumPosterList;
    }
}
