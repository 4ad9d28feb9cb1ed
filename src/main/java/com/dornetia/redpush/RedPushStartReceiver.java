/*
 * Ignores the broadcast's contents and asks the system to start RedPushService; starting a service
 * that is already running only delivers another start request to it.
 */
package com.dornetia.redpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the push service when the game announces its start (RedPushResource.getAppOpenAction).
 */
public class RedPushStartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, RedPushService.class));
	}
}
