/*
 * Runs as a Runnable that loads the advertising-ID client class named in AdIdHelper and calls its
 * static getAdvertisingIdInfo with the stored context through ReflectiveCall. It passes any
 * non-null result to AdIdHelper.storeAdvertisingInfo.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.util.Log;

final class AdIdFetcher implements Runnable {
	private final ResourceHelper helper;
	private final Context context;
	
	AdIdFetcher(final ResourceHelper resourceHelper, final Context appContext) {
        helper = resourceHelper;
        context = appContext;
    }
	
	@Override
	public final void run() {
        try {
        	Object advertisingIdInfo = new ReflectiveCall(null, "getAdvertisingIdInfo")
        			                         .setStaticClass(Class.forName(AdIdHelper.advertisingIdClientClass))
        			                         .addArgument(Context.class, context)
        			                         .invoke();
        	if (advertisingIdInfo != null) {
        		AdIdHelper.storeAdvertisingInfo(context, advertisingIdInfo);
        	}                            
        } catch (Exception e) {
        	Log.d("MoPub", "Unable to obtain AdvertisingIdClient.getAdvertisingIdInfo()");
        } finally {
            // This sits in finally, so onFetchFinished fires after a success, a null result or any
            // exception. A null helper skips it.
            if (helper != null) {
                helper.onFetchFinished();
            }
        }
    }
}
