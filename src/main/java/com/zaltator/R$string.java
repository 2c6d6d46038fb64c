/*
 * Holds string resource IDs; text is fetched by passing one of them to getResources().getString,
 * as ProxyActivity does.
 */
package com.zaltator;

public final class R$string {
	public final static int unavailable_title=0x7f070008;
	public final static int initializing_msg=0x7f07000a;
	public final static int initializing_title=0x7f070009;
	/**
	 * client_id and project_number are stored as string resources, so their text comes from the
	 * resources, not from these ints.
	 */
	public final static int client_id=0x7f07000c;
	public final static int project_number=0x7f07000b;
	public final static int dialog_close=0x7f07000d;
	public final static int error_googleplay=0x7f070003;
	public final static int error_account_auth=0x7f070005;
	public final static int error_accounts=0x7f070004;
	public final static int error_generic=0x7f070006;
	public final static int error_close=0x7f070007;
	/**
	 * methods_header, methods_zaltator and methods_google give the title and the two items of the
	 * ProxyActivity payment dialog.
	 */
	public final static int methods_zaltator=0x7f070001;
	public final static int methods_google=0x7f070002;
	public final static int methods_header=0x7f070000;
}
