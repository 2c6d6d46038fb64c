/*
 * Holds the resource ID of the single raw file named zaltator_infra.
 */
package com.zaltator;

public final class R$raw {
	public final static int zaltator_infra=0x7f060003;
}
