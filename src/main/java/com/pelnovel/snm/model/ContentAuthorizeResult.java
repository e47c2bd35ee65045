/*
 * Result of a content authorization: return code and description, play URLs, products, points and
 * a breakpoint, all public fields with no logic.
 */
package com.pelnovel.snm.model;

import java.util.ArrayList;

public class ContentAuthorizeResult {
    public String returncode;

    public String description;

    public ArrayList<TelecomUrl> urls;

    public ArrayList<TelecomProduct> productlist;
    
    /**
     * Point here is com.pelnovel.snm.model.Point, not android.graphics.Point.
     */
    public ArrayList<Point> points;
    
    public String breakpoint;
}
