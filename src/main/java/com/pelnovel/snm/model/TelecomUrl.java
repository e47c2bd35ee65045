/*
 * Serializable record of one play link with public strings cp, playurl, breakpoint and
 * timeshifturl, set and read directly.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class TelecomUrl implements Serializable {
    private static final long serialVersionUID = 6351385213796709315L;

    public String cp;

    public String playurl;

    public String breakpoint;

    public String timeshifturl;
}
