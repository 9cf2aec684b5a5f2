/*
 * Lets a screen fragment take over key presses that MainActivity routes to it.
 */
package com.dornenix.workinukraine;

import android.view.KeyEvent;

public interface KeyHandler {
	boolean handleKey(int keyCode, KeyEvent event);
}
