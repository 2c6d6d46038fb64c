/*
 * Single-method callback that GraphicsContext calls when a touch is released.
 */
package com.telbevio.sdk;

public interface ClickListener {
    void onClick();
}
