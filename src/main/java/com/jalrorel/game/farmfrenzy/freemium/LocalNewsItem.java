package com.jalrorel.game.farmfrenzy.freemium;

/** A news entry of type "local_news": one shipped with the game, read as any NewsItem. */
public class LocalNewsItem extends NewsItem {
}
