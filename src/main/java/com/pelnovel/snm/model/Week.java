/*
 * Pairs a weekday label with a date string; both fields are public and fixed only by the
 * constructor.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class Week implements Serializable{
    public String weekName;
    public String date;
    
    public Week(String weekName, String date) {
        super();
        this.weekName = weekName;
        this.date = date;
    }
    
}
