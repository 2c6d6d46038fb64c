/*
 * A raw Comparator that casts both arguments to CategoryGroup and orders them by name; any other
 * type throws ClassCastException.
 */
package com.telbevio.sdk;

public final class CategoryGroupComparator implements java.util.Comparator 
{
	@Override
	public final int compare(Object l, Object r) {
		CategoryGroup lc = (CategoryGroup)l;
		CategoryGroup rc = (CategoryGroup)r;
		return lc.compareByName(rc);
	}

}
