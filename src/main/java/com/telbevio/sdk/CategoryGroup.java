/*
 * A Gson-mapped group with an id, a name and its list of categories (keys "oi", "on" and "cl"),
 * ordered by name in the same way as Category.
 */
package com.telbevio.sdk;

import com.google.gson.annotations.SerializedName;

public class CategoryGroup
{
	public static final CategoryGroup UNKNOWN = new CategoryGroup(0, "---");
	/**
	 * Runs after UNKNOWN is built, because the constructor creates no list; it gives UNKNOWN a
	 * list with one entry, Category.UNKNOWN.
	 */
	static 
	{
		UNKNOWN.categories = new CategoryList<Category>();
		UNKNOWN.categories.add(Category.UNKNOWN);
	}

	@SerializedName("oi")
	int id = 0;
	@SerializedName("on")
	String name;
	@SerializedName("cl")
	CategoryList<Category> categories;

	private CategoryGroup(int id, String name)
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
	
	/**
	 * Returns the stored list itself, so anything added through it changes this group.
	 */
	public final CategoryCollection<Category> getCategories()
	{
		return this.categories;
	}
	
	public final boolean addCategory(Category c)
	{
		return this.categories.add(c);
	}

	@Override
	public String toString()
	{
		return this.name;
	}
	
	public final int compareByName(CategoryGroup other)
	{
		return this.name.compareTo(other.name);
	}
}
