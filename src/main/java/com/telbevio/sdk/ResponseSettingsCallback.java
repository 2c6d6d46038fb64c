/*
 * Attached by RequestManager.sendRequest to each request it sends, so every successful response
 * can update SDK-wide settings. For UserUpdateRequest and UserRefreshRequest it also drops the
 * cached user info. Errors change nothing.
 */
package com.telbevio.sdk;

import org.json.JSONObject;

final class ResponseSettingsCallback implements ApiCallback {
    private RequestManager manager;
    private final ApiRequest2 request;

    ResponseSettingsCallback(RequestManager manager, ApiRequest2 request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        final Class<? extends ApiRequest2> clazz = request.getClass();

        // Clear cached user info after these requests
        if (clazz == UserUpdateRequest.class || clazz == UserRefreshRequest.class) {
            ZeeSdk.getInstance().clearUserInfo();
        }

        JSONObject json = response.getJson();
        if (json != null) {
            // Override default base URL
            if (json.has("u")) {
                String baseUrl = json.optString("u");
                // Later async sends post to this URL.
                RequestManager.setBaseUrl(baseUrl);
            }

            // Store default points send timeout
            if (json.has("psr")) {
                // Seconds that sendPoints waits after the last successful submission. For example,
                // 60 blocks sends for 60000 ms, and 0 or a non-numeric value, which optInt turns
                // into 0, sets no wait.
                RequestManager.pointsSendTimeout = json.optInt("psr");
            }

            // Store ad flags
            if (json.has("ad")) {
                JSONObject adFlags = json.optJSONObject("ad");
                AdFlagsApi c = ZeeApplication.getInstance().getAdFlags();

                // Each missing flag falls back to the default shown, so showing ads is on unless
                // "sh" is false.
                c.setShowAds(adFlags.optBoolean("sh", true));
                c.setShowBeforeFullscreen(adFlags.optBoolean("bfsh", false));
                c.setAdMediation(adFlags.optBoolean("admp", false));
                c.setShowAdsDuringCooldown(adFlags.optBoolean("sadc", false));
            }
        }
    }

    @Override
    public final void onError(ApiResponse response) {

    }
}
