/*
 * Holds one boolean resource ID; its true or false value lives in the resources.
 */
package com.zaltator;

public final class R$bool {
	public final static int zaltator_logging=0x7f080000;
}
