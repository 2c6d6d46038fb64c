package com.jalrorel.game.farmfrenzy.freemium;

/** A ScreenBase's pool; its users only create it. */
class Buffer2 {
}
