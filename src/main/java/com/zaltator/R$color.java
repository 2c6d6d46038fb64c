/*
 * Holds color resource IDs; each int is a key for looking up a color in the resources, not an ARGB
 * color value, so it has to be resolved before it is drawn.
 */
package com.zaltator;

public final class R$color {
	public final static int sdl_message_text_light=0x7f090000;
	public final static int sdl_title_text_light=0x7f090001;
	public final static int sdl_button_normal_light=0x7f090004;
	public final static int sdl_button_pressed_light=0x7f090005;
	public final static int sdl_button_focused_light=0x7f090006;
	public final static int sdl_button_separator_light=0x7f090007;
	/**
	 * Declaration order doesn't follow ID order: this entry is 0x7f090002 though it comes after
	 * 0x7f090007, and sdl_primary_text_holo_light jumps ahead to 0x7f09004d.
	 */
	public final static int sdl_title_separator_light=0x7f090002;
	public final static int sdl_button_text_light=0x7f090003;
	public final static int sdl_primary_text_holo_light=0x7f09004d;
	public final static int sdl_bright_foreground_holo_dark=0x7f090008;
	public final static int sdl_bright_foreground_holo_light=0x7f090009;
	public final static int sdl_bright_foreground_disabled_holo_dark=0x7f09000a;
	public final static int sdl_bright_foreground_disabled_holo_light=0x7f09000b;
}
