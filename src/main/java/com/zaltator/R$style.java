/*
 * Holds style resource IDs, twenty distinct values from 0x7f0c0000 to 0x7f0c0013. A style is
 * applied by passing its ID wherever the platform takes a style or theme resource.
 */
package com.zaltator;

public final class R$style {
	public final static int SDL=0x7f0c0000;
	public final static int SDL_Dialog=0x7f0c0001;
	public final static int DialogStyleLight=0x7f0c0002;
	public final static int SDL_Group=0x7f0c0003;
	public final static int SDL_Group_ButtonPanel=0x7f0c0004;
	public final static int SDL_Group_Content=0x7f0c0005;
	public final static int SDL_Group_Horizontal=0x7f0c0006;
	public final static int SDL_Group_Horizontal_ButtonPanel=0x7f0c0007;
	public final static int SDL_Group_Wrap=0x7f0c0008;
	public final static int SDL_HorizontalSeparator=0x7f0c0009;
	/**
	 * SDL_TitleSeparator is 0x7f0c000b and SDL_ButtonSeparator is 0x7f0c000a, so the order of
	 * declaration here tells nothing about ID order.
	 */
	public final static int SDL_TitleSeparator=0x7f0c000b;
	public final static int SDL_ButtonSeparator=0x7f0c000a;
	public final static int SDL_Button=0x7f0c000c;
	public final static int SDL_DatePicker=0x7f0c000d;
	public final static int SDL_ListView=0x7f0c000e;
	public final static int SDL_TextView=0x7f0c000f;
	public final static int SDL_TextView_Message=0x7f0c0010;
	public final static int SDL_TextView_Title=0x7f0c0011;
	public final static int SDL_Progress=0x7f0c0012;
	public final static int ZaltatorActivity=0x7f0c0013;
}
