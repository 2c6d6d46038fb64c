/*
 * Builds the "gallery" request for one gallery id under "i", parsed as a GalleryResponse with the
 * image URLs.
 */
package com.telbevio.sdk;

import org.json.JSONException;

/**
 * The images of a gallery
 */
public final class GalleryRequest extends ApiRequest2 {
    public GalleryRequest(int id) {
        requestName = "gallery";
        responseClass = GalleryResponse.class;
        try {
            params.put("i", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
