package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * Holder for the program of a live program detail reply.
 */
public class DetailListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Program program;

    public Program getProgram() {
        return program;
    }

    public void setProgram(Program program) {
        this.program = program;
    }
}
