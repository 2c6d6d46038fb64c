/*
 * Image button that refreshes its parent news list when resized, and otherwise passes its
 * construction arguments to ImageButton.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class FarmScene extends ImageButton{

	/**
	 * Ignores w and h; the parent must be a NewsList, or the cast throws.
	 */
	@Override
	public void resize(int w, int h) {
		((NewsList)parent).refresh();
	}

	public FarmScene(Widget _parent, int i, int j,
            ButtonParams normal,
            ButtonParams over,
            ButtonParams disabled, ButtonAction text) {
        super(i, j, normal, over, disabled, text);
        parent = _parent;
	}
}
