/*
 * Forwards each configuration change to ConfigWatcher observers after the framework has handled
 * it, passing a one-element array that holds the new Configuration.
 */
package com.dornenix.workinukraine;

import android.app.Application;
import android.content.res.Configuration;

import com.dornenix.workinukraine.core.events.ConfigWatcher;

public class App extends Application {
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ConfigWatcher.getInstance().notifyObservers(new Object[] { newConfig });
	}
}
