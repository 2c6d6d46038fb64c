/*
 * Shared callback lists used by RequestManager's registerCallback, unregisterCallback and
 * getCallbacks; registerCallback rejects any class not put here.
 */
package com.telbevio.sdk;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

final class CallbackRegistry {
	/**
	 * Keyed by exact class, because getCallbacks looks up req.getClass(), so a subclass of a
	 * listed request finds no list.
	 */
	static final Hashtable<Class<? extends ApiRequest2>, List<ApiCallback>> callbacksByType = new Hashtable<Class<? extends ApiRequest2>, List<ApiCallback>>();

	static {
		callbacksByType.put(ConfigRequest.class, new Vector<ApiCallback>());
		callbacksByType.put(RegistrableRequest.class, new Vector<ApiCallback>());
		callbacksByType.put(UserInfoRequest.class, new Vector<ApiCallback>());
	}
}
