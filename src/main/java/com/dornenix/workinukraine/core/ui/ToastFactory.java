/*
 * Builds, without showing, a short-duration toast carrying the no-network message for the given
 * context.
 */
package com.dornenix.workinukraine.core.ui;

import android.content.Context;
import android.widget.Toast;

import com.dornenix.workinukraine.R;

public class ToastFactory {

	public static Toast makeNoNetworkToast (Context context) {
		return Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT);
	}
	
}
