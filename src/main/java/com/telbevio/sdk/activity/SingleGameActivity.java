/*
 * Shows one game's title, picture, description and links, with a gallery fragment for the same
 * game. onCreate reads the "game_id" extra (0 when absent), sets the bar layout, adds the gallery
 * on a fresh start and requests the game. The request's callback leads to onGameResponse, which
 * fills views found by id names looked up at run time, so the layout set in onCreate must contain
 * those views.
 */
package com.telbevio.sdk.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.sdk.GameRequest;
import com.telbevio.sdk.GameResponse;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.ResourceHelper;
import com.telbevio.sdk.SingleGameCallback;
import com.telbevio.sdk.SingleGameTagClickListener;
import com.telbevio.sdk.fragment.ZeeGalleryFragment;
import com.telbevio.sdk.ui.PendingImageView;

/**
 * One game of the games slider: picture, gallery, description and its links (extra "game_id")
 */
public class SingleGameActivity extends BarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarContent("telbevio_single_game");
        // A missing extra gives 0, which is passed on to the gallery and the request unchanged.
        int gameId = getIntent().getIntExtra("game_id", 0);
        // Only on a fresh start; after recreation the fragment manager restores the gallery
        // itself.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(
                ResourceHelper.getIdentifier(this, "id", "telbevioGameGallery"), ZeeGalleryFragment.create(gameId)).commit();
        GameRequest request = new GameRequest(gameId);
        request.addListener(new SingleGameCallback(this));
        RequestManager.getInstance().sendRequest(request);
    }

    /**
     * Each view id is looked up by name, so a layout without one of these names would leave
     * findViewById returning null.
     */
    public void onGameResponse(GameResponse game) {
        ((TextView) findViewById(ResourceHelper.getIdentifier(this, "id", "telbevioGameTitle"))).setText(game.getTitle());
        ((TextView) findViewById(ResourceHelper.getIdentifier(this, "id", "telbevioGameDescription"))).setText(game.getDescription());
        ((PendingImageView) findViewById(ResourceHelper.getIdentifier(this, "id", "telbevioGameImage"))).setImgUrl(game.getImageUrl());
        LinearLayout links = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "id", "telbevioGameLinks"));
        // Earlier links are removed, so a repeated response does not list them twice.
        links.removeAllViews();
        // One listener instance serves every link row.
        SingleGameTagClickListener listener = new SingleGameTagClickListener(this);
        for (String url : game.getLinks()) {
            TextView link = new TextView(this);
            link.setText(url);
            // The URL is both shown as text and kept as the view's tag.
            link.setTag(url);
            link.setOnClickListener(listener);
            links.addView(link);
        }
    }
}
