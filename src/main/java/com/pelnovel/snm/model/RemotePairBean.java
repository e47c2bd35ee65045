package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One choice of a remote-pairing list. No caller reads it yet, so it has no fields.
 */
public class RemotePairBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
