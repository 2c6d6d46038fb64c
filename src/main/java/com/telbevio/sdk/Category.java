/*
 * Holds a category id and name that Gson reads from the keys "ci" and "cn"; ordering uses the name
 * alone.
 */
package com.telbevio.sdk;

import com.google.gson.annotations.SerializedName;

public final class Category 
{
	public static final Category UNKNOWN = new Category(0, "---");

	@SerializedName("ci")
	int id = 0;
	@SerializedName("cn")
	String name;

	private Category(int id, String name)
	{
		this.name = name;
	}

	public final int getId()
	{
		return id;
	}

	public final String getName()
	{
		return name;
	}

	@Override
	public final String toString()
	{
		return name;
	}

	/**
	 * String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
	 */
	public final int compareByName(Category other)
	{
		return this.name.compareTo(other.name);
	}
}
