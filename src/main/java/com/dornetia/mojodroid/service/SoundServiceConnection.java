/*
 * Turns Android's binding callbacks into a single field: connecting unwraps the service from its
 * binder, and disconnecting clears the field so callers see null again.
 */
package com.dornetia.mojodroid.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps the SoundService that Launcher binds; getService is null until the binding is made.
 */
public class SoundServiceConnection implements ServiceConnection {
	private SoundService mService = null;

	public SoundService getService() {
		return mService;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast expects SoundService's own ServiceBinder; any other binder type throws
		// ClassCastException here.
		mService = ((SoundService.ServiceBinder) binder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
}
