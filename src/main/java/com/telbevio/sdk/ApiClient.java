/*
 * Keeps one shared client for SDK requests. execute hands a request to an AsyncRequestTask aimed
 * at RequestManager's base URL. send is the blocking path: it POSTs the request's JSON envelope as
 * UTF-8 and turns the reply, or any failure, into an ApiResponse instead of throwing. The codes
 * are -256 for a status other than 200, -257 for a bad URL, -258 for I/O errors and -259 for JSON
 * that cannot be built or parsed.
 */
package com.telbevio.sdk;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Speaks the server's envelope: POSTs {"n","p","m"} as JSON to the base URL and parses the JSON
 * answer into the request's response class. Errors become responses with the SDK's codes.
 */
public final class ApiClient {
    private static ApiClient instance;

    private ApiClient() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Sends the request without the device meta and reports the outcome on the main thread.
     */
    public final void execute(ApiRequest2 request) {
        AsyncRequestTask task = new AsyncRequestTask();
        task.setRequest(request);
        task.execute(RequestManager.getBaseUrl());
    }

    /**
     * Blocking round trip to url.
     */
    final ApiResponse send(ApiRequest2 request, String url) {
        HttpURLConnection connection = null;
        try {
            // The body is built before any connection opens, so a JSONException here returns -259
            // with connection still null.
            byte[] body = request.toJson().toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A connect taking over 15 s or a read taking over 30 s throws an IOException, which
            // gives -258.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("User-Agent", String.valueOf(SdkManager.getUserAgent()));
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Any other status, including other 2xx codes, gives -256 without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new ApiResponse(-256);
            }
            InputStream in = connection.getInputStream();
            String text = IOUtils.toString(in, "UTF-8");
            in.close();
            return parse(text, request.getResponseClass());
        } catch (MalformedURLException e) {
            return new ApiResponse(-257);
        } catch (IOException e) {
            // Only I/O failures are logged, tagged with the request name.
            Log.e("ZRApiClient", request.getRequestName() + ": " + e);
            return new ApiResponse(-258);
        } catch (JSONException e) {
            return new ApiResponse(-259);
        } finally {
            // The finally block runs on every return path, including the error codes.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static ApiResponse parse(String text, Class<? extends ApiResponse> responseClass) {
        try {
            // The text is parsed twice: org.json checks that it is an object and keeps it as
            // response.json, then Gson fills the response class. A failure in either parse gives
            // -259.
            JSONObject json = new JSONObject(text);
            ApiResponse response = new Gson().fromJson(text, responseClass);
            response.json = json;
            return response;
        } catch (JSONException e) {
            return new ApiResponse(-259);
        } catch (JsonSyntaxException e) {
            return new ApiResponse(-259);
        }
    }
}
