/*
 * Handles a received broadcast only by parsing the platform SDK version string as an integer,
 * keeping nothing.
 */
package com.melritor.android.greetings.valentines;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Integer.parseInt(Build.VERSION.SDK);
	}
}
