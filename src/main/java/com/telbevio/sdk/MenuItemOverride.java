/*
 * Icon and title resource names that replace one menu item's defaults; a null field keeps that
 * default.
 */
package com.telbevio.sdk;

public final class MenuItemOverride {
    public String icon;
    public String title;
}
