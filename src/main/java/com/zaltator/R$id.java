/*
 * Holds ID resource values that views can carry and be looked up by; there are eighteen constants,
 * and each value is distinct.
 */
package com.zaltator;

public final class R$id {
	public final static int dialog_horizontal_separator=0x7f0b0072;
	public final static int dialog_button_panel=0x7f0b0073;
	public final static int dialog_button_separator=0x7f0b0074;
	public final static int sdl__button_panel=0x7f0b0071;
	public final static int sdl__listview=0x7f0b0078;
	public final static int sdl__datepicker=0x7f0b0077;
	public final static int sdl__custom=0x7f0b0076;
	public final static int sdl__customPanel=0x7f0b0075;
	public final static int sdl__contentPanel=0x7f0b0079;
	public final static int sdl__progressPanel=0x7f0b007b;
	public final static int sdl__progress=0x7f0b007c;
	public final static int sdl__message=0x7f0b007a;
	public final static int sdl__content=0x7f0b007f;
	public final static int sdl__titleDivider=0x7f0b007e;
	public final static int sdl__title=0x7f0b007d;
	/**
	 * The three button IDs sit at 0x7f0b0000 to 0x7f0b0002, apart from the rest at 0x7f0b0071 to
	 * 0x7f0b007f, so the values in this class don't form one unbroken range.
	 */
	public final static int sdl__positive_button=0x7f0b0000;
	public final static int sdl__neutral_button=0x7f0b0001;
	public final static int sdl__negative_button=0x7f0b0002;
}
