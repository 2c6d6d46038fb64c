package com.zaltator;

/**
 * Where a purchase request is sent; the names are the values the backend gets.
 */
enum ShareTarget {
	phone, zaltator
}
