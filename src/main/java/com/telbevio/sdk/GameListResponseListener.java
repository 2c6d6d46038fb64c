/*
 * Handles the game-list API reply for EntryActivity, and both outcomes first hide the progress
 * bar. On success it empties the "mainGameSlider" layout, found by resource name at run time, and
 * adds one GameItemView per game. On failure it passes the error code and message to
 * ErrorMessages.showError.
 */
package com.telbevio.sdk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.List;

import com.telbevio.sdk.activity.EntryActivity;

public final class GameListResponseListener implements ResponseListener {
    /**
     * Package-visible so that GameClickListener can start activities from it.
     */
    final EntryActivity activity;
    private final ProgressBar progressBar;

    public GameListResponseListener(EntryActivity entryActivity, ProgressBar progressBar) {
        this.activity = entryActivity;
        this.progressBar = progressBar;
    }

    @Override
    public final void onSuccess(ApiResponse rawResponse) {
        progressBar.setVisibility(View.INVISIBLE);

        // The cast assumes this request always yields a GameListResponse; any other type throws
        // ClassCastException.
        GameListResponse response = (GameListResponse) rawResponse;

        // first, clear existing slider
        String sliderName = "mainGameSlider";
        int mainGameSliderId = ResourceHelper.getIdentifier(activity, sliderName);
        LinearLayout mainGameSlider = (LinearLayout)activity.findViewById(mainGameSliderId);
        mainGameSlider.removeAllViews();

        // then fill it with the games
        List<GameInfo> games = response.getGames();
        // A single listener is shared by every item; it reads the game from the GameItemView it
        // receives, so one instance serves the whole list.
        ResultCallback clickListener = new GameClickListener(this);
        for (GameInfo game : games) {
            GameItemView gameView = new GameItemView(activity, game);
            gameView.clickListener = clickListener;

            mainGameSlider.addView(gameView.view);
        }
    }

    @Override
    public final void onError(ApiResponse rawResponse) {
        progressBar.setVisibility(View.INVISIBLE);

        int errorCode = rawResponse.getErrorCode();
        String errorText = rawResponse.getErrorMessage();
        ErrorMessages.showError(errorCode, errorText, activity);
    }
}
