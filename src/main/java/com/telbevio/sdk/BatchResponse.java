package com.telbevio.sdk;

import org.json.JSONObject;

/**
 * Answer to BatchRequest: {"r": {"<request id>": answer, ...}}.
 */
public final class BatchResponse extends ApiResponse {

    /**
     * The answer to one request of the batch, parsed into the given class; an error response
     * when it is missing.
     */
    public final ApiResponse getResponse(int requestId, Class<? extends ApiResponse> responseClass) {
        JSONObject all = getJson() == null ? null : getJson().optJSONObject("r");
        JSONObject part = all == null ? null : all.optJSONObject(String.valueOf(requestId));
        if (part == null) {
            return ApiClient.parse("{\"e\":-256}", responseClass);
        }
        return ApiClient.parse(part.toString(), responseClass);
    }
}
