/*
 * Holds drawable resource IDs for backgrounds, default button states and two icons; each int is a
 * key that is passed to the resources to get the drawable.
 */
package com.zaltator;

public final class R$drawable {
	/**
	 * IDs here are neither contiguous nor in declaration order; for instance, 0x7f0200f5 is
	 * declared before 0x7f0200f4.
	 */
	public final static int sdl_background_light=0x7f0200f5;
	public final static int sdl_background_dark=0x7f0200f4;
	public final static int button_normal_btn_default_disabled_focused_holo_light=0x7f020069;
	public final static int button_normal_btn_default_disabled_holo_light=0x7f02006a;
	public final static int button_normal_btn_default_focused_holo_light=0x7f02006b;
	public final static int button_normal_btn_default_holo_light=0x7f02006c;
	public final static int button_normal_btn_default_normal_holo_light=0x7f02006d;
	public final static int button_normal_btn_default_pressed_holo_light=0x7f02006e;
	public final static int ic_notification_zaltator=0x7f0200bd;
	public final static int zaltator_icon=0x7f020101;
}
