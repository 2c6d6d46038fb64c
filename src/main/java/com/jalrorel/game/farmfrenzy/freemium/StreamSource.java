package com.jalrorel.game.farmfrenzy.freemium;

/**
 * A source of data streams: DataSource opens its input side and OutputStreamSource its output side.
 */
public interface StreamSource {
}
