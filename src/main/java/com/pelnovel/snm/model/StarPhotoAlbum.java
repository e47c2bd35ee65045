package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder for the albums of a star. The list is null until set.
 */
public class StarPhotoAlbum implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Album> starPhotoAlbum;

    public ArrayList<Album> getStarPhotoAlbum() {
        return starPhotoAlbum;
    }

    public void setStarPhotoAlbum(ArrayList<Album> starPhotoAlbum) {
        this.starPhotoAlbum = starPhotoAlbum;
    }
}
