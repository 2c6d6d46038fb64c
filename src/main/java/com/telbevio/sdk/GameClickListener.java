/*
 * Click callback that GameListResponseListener puts on each game item. The result must be a
 * GameItemView, or the cast throws. Its game id goes into the "game_id" extra of an Intent that
 * starts SingleGameActivity from the owner's activity.
 */
package com.telbevio.sdk;

import android.content.Intent;

import com.telbevio.sdk.activity.SingleGameActivity;

final class GameClickListener implements ResultCallback {
    private GameListResponseListener owner;

    GameClickListener(GameListResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object item) {
        GameItemView itemView = (GameItemView) item;
        Intent intent = new Intent(owner.activity, SingleGameActivity.class);
        intent.putExtra("game_id", itemView.game.getId());
        owner.activity.startActivity(intent);
    }
}
