/*
 * Holds layout resource IDs; ProxyActivity passes activity_screen to setContentView, and the
 * dialog_part_ entries cover titles, messages, lists, progress, date pickers, custom content and
 * buttons.
 */
package com.zaltator;

public final class R$layout {
	public final static int activity_screen=0x7f03001b;
	public final static int dialog_part_button_separator=0x7f03002f;
	public final static int dialog_part_button=0x7f03002d;
	public final static int dialog_part_button_panel=0x7f03002e;
	public final static int dialog_part_custom=0x7f030030;
	public final static int dialog_part_list=0x7f030032;
	public final static int dialog_part_message=0x7f030033;
	public final static int dialog_part_title=0x7f030035;
	public final static int dialog_part_progress=0x7f030034;
	public final static int dialog_part_datepicker=0x7f030031;
}
