/*
 * Groups attribute IDs into int arrays, one for each styleable, and gives each array index
 * constants that mark an attribute's position in it. Attributes are read by passing an array to
 * obtainStyledAttributes and reading the returned TypedArray at those indexes, so an index
 * constant and its array must stay in step. Custom elements equal R$attr values, while the other
 * elements are named by index constants with an android_ prefix. Within each array, the elements
 * increase from first to last.
 */
package com.zaltator;

public final class R$styleable {
	/**
	 * The nine DialogStyle values equal R$attr.dialogBackground through
	 * R$attr.buttonBackgroundColorFocused in the same order, so index 1 picks 0x7f01000b, which is
	 * R$attr.titleTextColor.
	 */
	public final static int[] DialogStyle={
		0x7f01000a, 0x7f01000b, 0x7f01000c,
		0x7f01000d, 0x7f01000e, 0x7f01000f,
		0x7f010010, 0x7f010011, 0x7f010012
	};
	/**
	 * Each index is the element's zero-based position in DialogStyle; reading at
	 * DialogStyle_buttonBackgroundColorFocused, 8, gives the last element, 0x7f010012.
	 */
	public final static int DialogStyle_dialogBackground=0;
	public final static int DialogStyle_titleTextColor=1;
	public final static int DialogStyle_titleSeparatorColor=2;
	public final static int DialogStyle_messageTextColor=3;
	public final static int DialogStyle_buttonTextColor=4;
	public final static int DialogStyle_buttonSeparatorColor=5;
	public final static int DialogStyle_buttonBackgroundColorNormal=6;
	public final static int DialogStyle_buttonBackgroundColorPressed=7;
	public final static int DialogStyle_buttonBackgroundColorFocused=8;
	/**
	 * MyButton has a single element, 0x7f010006, which equals R$attr.buttonFontName, so its only
	 * valid index is 0.
	 */
	public final static int[] MyButton={
		0x7f010006
	};
	public final static int MyButton_buttonFontName=0;
	/**
	 * MyTextView likewise holds only 0x7f010005, which is R$attr.fontName, read at index 0.
	 */
	public final static int[] MyTextView={
		0x7f010005
	};
	public final static int MyTextView_fontName=0;
	/**
	 * RoundedImageView puts the android_scaleType entry first and then the five R$attr values
	 * corner_radius through oval, 0x7f010000 to 0x7f010004, so each custom index is one more than
	 * its R$attr offset.
	 */
	public final static int[] RoundedImageView={
		0x0101011d, 0x7f010000, 0x7f010001,
		0x7f010002, 0x7f010003, 0x7f010004
	};
	/**
	 * Worked case: RoundedImageView_border_width is 2, and element 2 is 0x7f010001, which equals
	 * R$attr.border_width.
	 */
	public final static int RoundedImageView_android_scaleType=0;
	public final static int RoundedImageView_corner_radius=1;
	public final static int RoundedImageView_border_width=2;
	public final static int RoundedImageView_border_color=3;
	public final static int RoundedImageView_mutate_background=4;
	public final static int RoundedImageView_oval=5;
	/**
	 * StyledDialogs holds R$attr.sdlDialogStyle, sdlTitleTextStyle and sdlMessageTextStyle,
	 * 0x7f010007 to 0x7f010009, at indexes 0 to 2.
	 */
	public final static int[] StyledDialogs={
		0x7f010007, 0x7f010008, 0x7f010009
	};
	public final static int StyledDialogs_sdlDialogStyle=0;
	public final static int StyledDialogs_sdlTitleTextStyle=1;
	public final static int StyledDialogs_sdlMessageTextStyle=2;
	/**
	 * TwoWayView lists seventy attributes, each named with the android_ prefix by its index
	 * constant, and it contains no custom R$attr value.
	 */
	public final static int[] TwoWayView={
		0x01010063, 0x01010064, 0x01010065,
		0x01010066, 0x01010067, 0x01010068,
		0x01010069, 0x0101007f, 0x010100c4,
		0x010100d0, 0x010100d1, 0x010100d2,
		0x010100d3, 0x010100d4, 0x010100d5,
		0x010100d6, 0x010100d7, 0x010100d8,
		0x010100d9, 0x010100da, 0x010100db,
		0x010100dc, 0x010100dd, 0x010100de,
		0x010100df, 0x010100e0, 0x010100e1,
		0x010100e2, 0x010100e3, 0x010100e4,
		0x010100e5, 0x010100e6, 0x010100e7,
		0x010100e8, 0x010100e9, 0x010100fb,
		0x010100fc, 0x0101012b, 0x0101013f,
		0x01010140, 0x01010215, 0x01010216,
		0x0101024e, 0x0101025e, 0x0101026f,
		0x01010273, 0x010102a8, 0x010102a9,
		0x010102aa, 0x010102c1, 0x010102c4,
		0x0101031f, 0x01010320, 0x01010321,
		0x01010322, 0x01010323, 0x01010324,
		0x01010325, 0x01010326, 0x01010327,
		0x01010328, 0x01010334, 0x0101033c,
		0x01010354, 0x010103a5, 0x010103b0,
		0x010103b1, 0x010103b2, 0x010103b3,
		0x010103b4
	};
	/**
	 * Indexes run from 0 to 69 with none skipped, one for each element; for example,
	 * TwoWayView_android_orientation, 8, reads the ninth element, 0x010100c4.
	 */
	public final static int TwoWayView_android_scrollbarSize=0;
	public final static int TwoWayView_android_scrollbarThumbHorizontal=1;
	public final static int TwoWayView_android_scrollbarThumbVertical=2;
	public final static int TwoWayView_android_scrollbarTrackHorizontal=3;
	public final static int TwoWayView_android_scrollbarTrackVertical=4;
	public final static int TwoWayView_android_scrollbarAlwaysDrawHorizontalTrack=5;
	public final static int TwoWayView_android_scrollbarAlwaysDrawVerticalTrack=6;
	public final static int TwoWayView_android_scrollbarStyle=7;
	public final static int TwoWayView_android_orientation=8;
	public final static int TwoWayView_android_id=9;
	public final static int TwoWayView_android_tag=10;
	public final static int TwoWayView_android_scrollX=11;
	public final static int TwoWayView_android_scrollY=12;
	public final static int TwoWayView_android_background=13;
	public final static int TwoWayView_android_padding=14;
	public final static int TwoWayView_android_paddingLeft=15;
	public final static int TwoWayView_android_paddingTop=16;
	public final static int TwoWayView_android_paddingRight=17;
	public final static int TwoWayView_android_paddingBottom=18;
	public final static int TwoWayView_android_focusable=19;
	public final static int TwoWayView_android_focusableInTouchMode=20;
	public final static int TwoWayView_android_visibility=21;
	public final static int TwoWayView_android_fitsSystemWindows=22;
	public final static int TwoWayView_android_scrollbars=23;
	public final static int TwoWayView_android_fadingEdge=24;
	public final static int TwoWayView_android_fadingEdgeLength=25;
	public final static int TwoWayView_android_nextFocusLeft=26;
	public final static int TwoWayView_android_nextFocusRight=27;
	public final static int TwoWayView_android_nextFocusUp=28;
	public final static int TwoWayView_android_nextFocusDown=29;
	public final static int TwoWayView_android_clickable=30;
	public final static int TwoWayView_android_longClickable=31;
	public final static int TwoWayView_android_saveEnabled=32;
	public final static int TwoWayView_android_drawingCacheQuality=33;
	public final static int TwoWayView_android_duplicateParentState=34;
	public final static int TwoWayView_android_listSelector=35;
	public final static int TwoWayView_android_drawSelectorOnTop=36;
	public final static int TwoWayView_android_choiceMode=37;
	public final static int TwoWayView_android_minWidth=38;
	public final static int TwoWayView_android_minHeight=39;
	public final static int TwoWayView_android_soundEffectsEnabled=40;
	public final static int TwoWayView_android_keepScreenOn=41;
	public final static int TwoWayView_android_isScrollContainer=42;
	public final static int TwoWayView_android_hapticFeedbackEnabled=43;
	public final static int TwoWayView_android_onClick=44;
	public final static int TwoWayView_android_contentDescription=45;
	public final static int TwoWayView_android_scrollbarFadeDuration=46;
	public final static int TwoWayView_android_scrollbarDefaultDelayBeforeFade=47;
	public final static int TwoWayView_android_fadeScrollbars=48;
	public final static int TwoWayView_android_overScrollMode=49;
	public final static int TwoWayView_android_filterTouchesWhenObscured=50;
	public final static int TwoWayView_android_alpha=51;
	public final static int TwoWayView_android_transformPivotX=52;
	public final static int TwoWayView_android_transformPivotY=53;
	public final static int TwoWayView_android_translationX=54;
	public final static int TwoWayView_android_translationY=55;
	public final static int TwoWayView_android_scaleX=56;
	public final static int TwoWayView_android_scaleY=57;
	public final static int TwoWayView_android_rotation=58;
	public final static int TwoWayView_android_rotationX=59;
	public final static int TwoWayView_android_rotationY=60;
	public final static int TwoWayView_android_verticalScrollbarPosition=61;
	public final static int TwoWayView_android_nextFocusForward=62;
	public final static int TwoWayView_android_layerType=63;
	public final static int TwoWayView_android_requiresFadingEdge=64;
	public final static int TwoWayView_android_textDirection=65;
	public final static int TwoWayView_android_textAlignment=66;
	public final static int TwoWayView_android_layoutDirection=67;
	public final static int TwoWayView_android_paddingStart=68;
	/**
	 * TwoWayView_android_paddingEnd, 69, is the last index and reads the final element,
	 * 0x010103b4; no index goes beyond it.
	 */
	public final static int TwoWayView_android_paddingEnd=69;
}
