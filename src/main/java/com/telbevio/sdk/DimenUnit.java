package com.telbevio.sdk;

/**
 * Pairs a dimension suffix with its TypedValue complex unit code.
 */
final class DimenUnit {
	String suffix;
	int unit;

	DimenUnit(String suffix, int unit) {
		this.suffix = suffix;
		this.unit = unit;
	}
}
