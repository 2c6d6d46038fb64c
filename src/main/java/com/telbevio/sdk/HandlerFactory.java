/*
 * Static factory that returns a new RequestHandler built from the given callback and params on
 * each call.
 */
package com.telbevio.sdk;

public final class HandlerFactory {
	private static HandlerFactory instance = new HandlerFactory();
	
	public static RequestHandler create(RequestCallback callback, RequestParams params) {
		HandlerFactory factory = instance;
		return new RequestHandler(callback, params);
	}
}
