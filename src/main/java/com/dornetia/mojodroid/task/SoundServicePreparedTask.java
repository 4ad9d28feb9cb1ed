/*
 * Holds a background thread until the Launcher's sound service connector returns a service, then
 * calls afterSoundServicePrepared on the UI thread.
 */
package com.dornetia.mojodroid.task;

import android.os.AsyncTask;

import com.dornetia.mojodroid.sg.Launcher;

public class SoundServicePreparedTask extends AsyncTask<Void, Void, Boolean> {

	private Launcher mActivity = null;

	public SoundServicePreparedTask(Launcher activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The loop polls with no pause. If getService never returns non-null, the task never
		// finishes and the callback never runs.
		while (mActivity.getSoundServiceConnector().getService() == null) {
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mActivity.afterSoundServicePrepared();
	}
}
