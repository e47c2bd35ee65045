package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder for the programList of a program reply. The list is null until set.
 */
public class ProgramList implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Program> programList;

    public ArrayList<Program> getProgramList() {
        return programList;
    }

    public void setProgramList(ArrayList<Program> programList) {
        this.programList = programList;
    }
}
