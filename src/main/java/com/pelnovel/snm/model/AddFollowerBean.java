package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * Body of the add-follower (reservation) reply. Callers read only the header, so it has no fields.
 */
public class AddFollowerBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
