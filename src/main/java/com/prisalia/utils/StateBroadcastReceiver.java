/*
 * Tracks whether a usable network exists: on each broadcast it asks the system ConnectivityManager
 * for the active network and stores the result through PrisaliaRunningInfo.setNetworkIsAvailable,
 * which other code can read.
 */
package com.prisalia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StateBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a ConnectivityManager the stored flag is left as it was rather than set to
		// false.
		if (connectivityManager != null) {
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				PrisaliaRunningInfo.setNetworkIsAvailable(true);
			} else {
				PrisaliaRunningInfo.setNetworkIsAvailable(false);
			}
		}
	}
}
