/*
 * Adapts a ZaltatorRequest to Volley. The constructor takes the method and URL from the body
 * object, and getBody serializes that object. parseNetworkResponse reads the reply and turns
 * backend error codes into failures, and deliverResponse passes results to the listener.
 */
package com.zaltator;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;

/**
 * A backend request: the body object goes as JSON (its @Expose fields) to its URL, and the reply
 * is read into the response class. A reply whose code is an error is delivered as a VolleyError
 * caused by that BackendErrors exception.
 */
class GsonRequest<T> extends Request<T> {
	private final ZaltatorRequest body;
	/**
	 * The type Gson writes the body as, passed to toJson instead of the object's runtime class.
	 */
	private final Class<?> bodyClass;
	private final Class<T> responseClass;
	private final Response.Listener<T> listener;
	private Gson gson = new Gson();

	GsonRequest(ZaltatorRequest body, Class<?> bodyClass, Class<T> responseClass, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(body.getRequestType(), body.getBaseUrl(), errorListener);
		this.body = body;
		this.bodyClass = bodyClass;
		this.responseClass = responseClass;
		this.listener = listener;
	}

	final void setGson(Gson gson) {
		this.gson = gson;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		// Uses a separate Gson that skips every field without @Expose; the gson field is used only
		// to parse the reply.
		String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(body, bodyClass);
		try {
			return json.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return json.getBytes();
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset from the Content-Type header; HttpHeaderParser falls back
			// to ISO-8859-1 when the header names none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			T result = gson.fromJson(json, responseClass);
			// If a BackendResponse's toException returns non-null, the reply goes to the error
			// listener as a VolleyError caused by that exception.
			if (result instanceof BackendResponse) {
				BackendErrors.GenericBackendException exception = ((BackendResponse) result).toException();
				if (exception != null) {
					return Response.error(new VolleyError(exception));
				}
			}
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
