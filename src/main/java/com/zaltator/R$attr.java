/*
 * Holds attribute resource IDs, nineteen of them with no gaps from 0x7f010000 to 0x7f010012. The
 * same values appear as elements of the int arrays in R$styleable, which is how each custom
 * attribute is matched to its index there.
 */
package com.zaltator;

public final class R$attr {
	public final static int corner_radius=0x7f010000;
	public final static int border_width=0x7f010001;
	public final static int border_color=0x7f010002;
	public final static int mutate_background=0x7f010003;
	public final static int oval=0x7f010004;
	public final static int fontName=0x7f010005;
	public final static int buttonFontName=0x7f010006;
	public final static int sdlDialogStyle=0x7f010007;
	public final static int sdlTitleTextStyle=0x7f010008;
	public final static int sdlMessageTextStyle=0x7f010009;
	/**
	 * dialogBackground through buttonBackgroundColorFocused, 0x7f01000a to 0x7f010012, make up the
	 * R$styleable DialogStyle array in this same order.
	 */
	public final static int dialogBackground=0x7f01000a;
	public final static int titleTextColor=0x7f01000b;
	public final static int titleSeparatorColor=0x7f01000c;
	public final static int messageTextColor=0x7f01000d;
	public final static int buttonTextColor=0x7f01000e;
	public final static int buttonSeparatorColor=0x7f01000f;
	public final static int buttonBackgroundColorNormal=0x7f010010;
	public final static int buttonBackgroundColorPressed=0x7f010011;
	public final static int buttonBackgroundColorFocused=0x7f010012;
}
