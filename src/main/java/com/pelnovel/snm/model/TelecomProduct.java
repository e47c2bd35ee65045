/*
 * Serializable product record with public string fields continueable, introduce, authflag,
 * productid, name, price, starttime, endtime, serviced, point and producttype. Prices and times
 * are held as text and never parsed here.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class TelecomProduct implements Serializable {
    private static final long serialVersionUID = -3733849474097206224L;

    public String continueable;

    public String introduce;

    public String authflag;

    public String productid;

    public String name;

    public String price;

    public String starttime;

    public String endtime;

    public String serviced;

    public String point;

    public String producttype;
}
