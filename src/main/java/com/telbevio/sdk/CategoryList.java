package com.telbevio.sdk;

/**
 * The regions of a country, as the server lists them
 */
public class CategoryList<T> extends CategoryCollection<T> {
}
