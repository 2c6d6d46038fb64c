package com.telbevio.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request to the SDK's server: its name, its parameters, the class its answer is parsed into
 * and the callbacks that hear the outcome.
 */
public abstract class ApiRequest2 {
    private static final AtomicInteger ids = new AtomicInteger();

    protected RequestMetaData params = new RequestMetaData();
    protected String requestName;
    protected Class<? extends ApiResponse> responseClass = ApiResponse.class;
    private final int requestId = ids.incrementAndGet();
    private RequestMetaData meta;
    private final List<ApiCallback> listeners = new Vector<ApiCallback>();

    public abstract boolean isValid();

    /**
     * Callbacks registered for this request's class hear it too (RequestManager.registerCallback).
     */
    public final void addListener(ApiCallback callback) {
        if (callback != null) {
            listeners.add(callback);
        }
    }

    public final void setGameId(String gameId) {
        try {
            params.put("g", gameId);
        } catch (JSONException e) {
            Log.d("ZRApiRequest", e.toString());
        }
    }

    public final void setMeta(RequestMetaData meta) {
        this.meta = meta;
    }

    public boolean isMetaEnabled() {
        return true;
    }

    public boolean isSyncDispatch() {
        return false;
    }

    public boolean doSend() {
        return isValid();
    }

    public final int getRequestId() {
        return requestId;
    }

    public final String getRequestName() {
        return requestName;
    }

    public final Class<? extends ApiResponse> getResponseClass() {
        return responseClass;
    }

    /**
     * The envelope sent to the server: {"n": name, "p": params, "m": meta}.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("n", requestName);
        body.put("p", params);
        body.put("m", meta);
        return body;
    }

    /**
     * Reports a local error (no network, for example) on the main thread.
     */
    public final void sendError(int code) {
        final ApiResponse response = new ApiResponse(code);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatch(response);
            }
        });
    }

    /**
     * Hands the outcome to every callback of this request and of its class.
     */
    final void dispatch(ApiResponse response) {
        List<ApiCallback> all = new Vector<ApiCallback>(listeners);
        all.addAll(RequestManager.getCallbacks(this));
        for (ApiCallback callback : all) {
            if (response.errorCode == 0) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        }
    }
}
