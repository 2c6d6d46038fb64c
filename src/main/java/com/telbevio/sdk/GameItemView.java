/*
 * Builds one game entry from a GameInfo. It inflates the "game_item" layout, looked up by name,
 * fills in its title and image, and routes clicks to the public clickListener through
 * GameItemClickListener. Callers add view to their own layout and may set clickListener at any
 * time, since it is read on each click.
 */
package com.telbevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.sdk.ui.PendingImageView;

public final class GameItemView {
	public ValueCallback<GameItemView> clickListener;
	public GameInfo game;
	public LinearLayout view = null;
	private TextView titleView;
	private PendingImageView imageView;

	public GameItemView(Activity activity, GameInfo game) {
		this.game = game;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller must attach view itself, and the layout
        // parameters come from the parent it is added to.
        view = (LinearLayout) inflater.inflate(ResourceHelper.getIdentifier(activity, "layout", "game_item"), null);
        view.setOnClickListener(new GameItemClickListener(this));

		// Both child views must exist in the layout; findViewById returns null otherwise and the
		// setters below would fail.
		this.titleView = (TextView) view.findViewById(ResourceHelper.getIdentifier(activity, "gameItemTitle"));
		this.imageView = (PendingImageView) view.findViewById(ResourceHelper.getIdentifier(activity, "gameItemImage"));

		this.titleView.setText(this.game.getTitle());
		this.imageView.setImgUrl(this.game.getImageUrl());
	}
}
