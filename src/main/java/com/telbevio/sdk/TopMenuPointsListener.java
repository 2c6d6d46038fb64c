/*
 * Handles the reply to a points request for TopMenu. The points from a PointsResponse are written
 * to the menu, and an error shows its code and message in the menu's context.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.ui.TopMenu;

public final class TopMenuPointsListener implements ResponseListener {
    private TopMenu menu;

    public TopMenuPointsListener(TopMenu menu) {
        this.menu = menu;
    }

    /**
     * When points received
     */
    @Override
    public final void onSuccess(ApiResponse response) {
        // The cast is unchecked, so this listener must only be used for requests answered with a
        // PointsResponse.
        PointsResponse pointsResponse = (PointsResponse) response;
        this.menu.setPoints(pointsResponse.getPoints());
    }

    /**
     * Fires when something goes wrong - display error message
     */
    @Override
    public final void onError(ApiResponse response) {
        ErrorMessages.showError(response.getErrorCode(), response.getErrorMessage(), this.menu.getContext());
    }
}
