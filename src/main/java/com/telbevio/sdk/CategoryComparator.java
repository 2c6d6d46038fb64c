/*
 * A raw Comparator that casts both arguments to Category and orders them by name.
 */
package com.telbevio.sdk;

public final class CategoryComparator implements java.util.Comparator 
{
	@Override
	public final int compare(Object l, Object r) {
		Category lc = (Category)l;
		Category rc = (Category)r;
		return lc.compareByName(rc);
	}

}
