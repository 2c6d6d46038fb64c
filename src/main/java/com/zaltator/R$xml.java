/*
 * Holds the resource ID of the single XML file named config.
 */
package com.zaltator;

public final class R$xml {
	public final static int config=0x7f050000;
}
