package com.telbevio.sdk;

/**
 * An offer as the server lists it: id, title, cost in points, image, description and discount
 */
public class OfferItem {
    /** Id */
    public int i;
    /** Title */
    public String t;
    /** Cost in points */
    public int cp;
    /** Image url */
    public String ti;
    /** Short description */
    public String sd;
    /** Discount percent */
    public int dpc;
    /** Price before the discount */
    public int sp;
    /** Price after the discount */
    public int dp;
    /** Currency name */
    public String dmn;
    /** Whether the discount badge shows */
    public boolean csb;
}
