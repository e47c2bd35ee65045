/*
 * Pairs a Count with the list of Code results, both public.
 */
package com.pelnovel.snm.model;

import java.util.ArrayList;

public class CodeList {
    public int Count;
    public ArrayList<Code> ResultList;
}
