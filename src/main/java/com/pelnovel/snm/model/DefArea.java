package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * The default area that an area reply names beside its list. No caller reads it yet, so it has no fields.
 */
public class DefArea implements Serializable {

    private static final long serialVersionUID = 1L;

}
