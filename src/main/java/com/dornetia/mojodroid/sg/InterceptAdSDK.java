/*
 * Bridges Activity lifecycle callbacks to a FlurryAgent analytics session and to an app-exit
 * broadcast, through one lazily created shared instance. Only onStart and onStop do any work; the
 * other hooks are empty.
 */
package com.dornetia.mojodroid.sg;

import android.app.Activity;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.dornetia.redpush.resource.RedPushResource;

public class InterceptAdSDK {
	private static InterceptAdSDK sharedInstance;

	private InterceptAdSDK() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static InterceptAdSDK instance() {
		if (sharedInstance == null)
			sharedInstance = new InterceptAdSDK();
		return sharedInstance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data,
			Activity activity) {

	}

	protected void onCreate(Activity activity) {

	}

	protected void onStart(Activity activity) {
		try {			
			FlurryAgent.onStartSession(activity, "YOUR_FLURRY_API_KEY");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void onStop(Activity activity) {
		try {
			FlurryAgent.onEndSession(activity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// This still runs if ending the session threw, because that exception is caught and
		// printed above.
		Intent closeAd = new Intent(RedPushResource.getAppExitAction());
		activity.sendBroadcast(closeAd);
	}

	protected void onDestroy(Activity activity) {

	}

	protected void onResume(Activity activity) {
	}

	protected void onPause(Activity activity) {
	}
}
