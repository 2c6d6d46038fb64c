/*
 * Holds the C2D_MESSAGE permission name as a constant.
 */
package com.zaltator;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="PACKAGE_NAME.permission.C2D_MESSAGE";
	}
}
