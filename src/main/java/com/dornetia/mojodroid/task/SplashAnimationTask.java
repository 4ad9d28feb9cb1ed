/*
 * Sleeps about two seconds on a background thread and returns true. Nothing is done with the
 * result. If the sleep is interrupted, it ends early and still returns true.
 */
package com.dornetia.mojodroid.task;

import android.os.AsyncTask;

import com.dornetia.mojodroid.sg.Launcher;

public class SplashAnimationTask extends AsyncTask<Void, Void, Boolean> {

	private Launcher mActivity = null;

	public SplashAnimationTask(Launcher activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
	}
}
