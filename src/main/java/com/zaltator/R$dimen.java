/*
 * Holds dimension resource IDs for a series of grid sizes; each constant is only a key into the
 * resources, and the actual size is read from there.
 */
package com.zaltator;

public final class R$dimen {
	/**
	 * grid unit as the base unit
	 */
	public final static int grid_1=0x7f0a0000;
	public final static int grid_2=0x7f0a0001;
	public final static int grid_3=0x7f0a0002;
	public final static int grid_4=0x7f0a0003;
	public final static int grid_5=0x7f0a0004;
	public final static int grid_6=0x7f0a0005;
	public final static int grid_7=0x7f0a0006;
	public final static int grid_8=0x7f0a0007;
	public final static int grid_9=0x7f0a0008;
	public final static int grid_10=0x7f0a0009;
	public final static int grid_11=0x7f0a000a;
	public final static int grid_12=0x7f0a000b;
	public final static int grid_13=0x7f0a000c;
	public final static int grid_14=0x7f0a000d;
	public final static int grid_15=0x7f0a000e;
	public final static int grid_16=0x7f0a000f;
	public final static int grid_17=0x7f0a0010;
	public final static int grid_18=0x7f0a0011;
	/**
	 * The name suffix is not the ID offset: grid_20 follows grid_18 at 0x7f0a0012, and the IDs
	 * keep running without gaps up to grid_90 at 0x7f0a001d, even where the suffixes jump.
	 */
	public final static int grid_20=0x7f0a0012;
	public final static int grid_26=0x7f0a0013;
	public final static int grid_27=0x7f0a0014;
	public final static int grid_28=0x7f0a0015;
	public final static int grid_43=0x7f0a0016;
	public final static int grid_44=0x7f0a0017;
	public final static int grid_45=0x7f0a0018;
	public final static int grid_46=0x7f0a0019;
	public final static int grid_55=0x7f0a001a;
	public final static int grid_57=0x7f0a001b;
	public final static int grid_58=0x7f0a001c;
	public final static int grid_90=0x7f0a001d;
}
