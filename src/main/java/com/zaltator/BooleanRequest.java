/*
 * Volley GET request that turns a short plain-text reply into a Boolean. A body starting with "1"
 * succeeds with TRUE and cache headers. A body starting with "0", or any other body, becomes an
 * error. Successful results go to the listener only when one is set.
 */
package com.zaltator;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

final class BooleanRequest extends Request<Boolean> {

	private Response.Listener<Boolean> listener = null;

	public BooleanRequest(MixpanelRequest mixpanel) {
		super(Method.GET, mixpanel.getUrl(), null);
	}

	private void notifyListener(Boolean response) {
		if (this.listener != null) {
			this.listener.onResponse(response);
		}
	}

	@Override
	protected final void deliverResponse(Boolean response) {
		notifyListener(response);
	}

	@Override
	public final Priority getPriority() {
		// LOW lets Volley's queue serve other pending requests ahead of this one.
		return Priority.LOW;
	}

	@Override
	protected final Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header; an unknown charset lands in the
			// catch below as a ParseError.
			String parsedResponseAsString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			
			if (parsedResponseAsString.startsWith("1")) {
				return Response.success(Boolean.TRUE, HttpHeaderParser.parseCacheHeaders(response));
			}
			
			// "0" yields a bare VolleyError, which differs from the ParseError used for any other
			// body, for example an empty one.
			if (parsedResponseAsString.startsWith("0")) {
				return Response.error(new VolleyError());
			}
			
			return Response.error(new ParseError());
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError());
		}
	}

}
