/*
 * Passes the items from a successful gallery reply to the fragment, together with its gallery view
 * and the currently selected position; errors are shown through ErrorMessages.
 */
package com.telbevio.sdk;

import android.support.v4.app.FragmentActivity;

import com.telbevio.sdk.fragment.ZeeGalleryFragment;

public final class ZeeGalleryListener implements ApiCallback {
    private ZeeGalleryFragment fragment;

    public ZeeGalleryListener(ZeeGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(ApiResponse apiResponse) {
        GalleryResponse response = (GalleryResponse) apiResponse;

        ZeeGalleryFragment.showItems(this.fragment, response.getItems(), ZeeGalleryFragment.getGallery(this.fragment), ZeeGalleryFragment.getSelectedPosition(this.fragment));
    }

    @Override
    public final void onError(ApiResponse apiResponse) {
        FragmentActivity activity = this.fragment.getActivity();
        // A detached fragment has no activity, so the error is dropped rather than shown with a
        // null context.
        if (activity == null) {
            return;
        }

        ErrorMessages.showError(apiResponse.getErrorCode(), apiResponse.getErrorMessage(), activity);
    }
}
