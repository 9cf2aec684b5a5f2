/*
 * Runs on its own thread and calls CacheRegistry's notifyObservers with an empty argument array.
 * MainActivity starts a new one on every onPause.
 */
package com.dornenix.workinukraine;

import com.dornenix.workinukraine.core.events.CacheRegistry;

class StartupThread extends Thread {
	final MainActivity activity;

	StartupThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CacheRegistry.getInstance().notifyObservers(new Object[0]);
	}
}
