/*
 * Waits about one second on a background thread, then passes the Launcher a count of how many
 * times this task has finished.
 */
package com.dornetia.mojodroid.task;

import android.os.AsyncTask;

import com.dornetia.mojodroid.sg.Launcher;

public class ShowLogoTask extends AsyncTask<Void, Void, Boolean> {

	private Launcher mActivity = null;
	/**
	 * The field is static, so the count is shared by all instances and grows for the life of the
	 * process. The first callback gets 1 and the second gets 2.
	 */
	private static int showTimes = 0;

	public ShowLogoTask(Launcher activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		showTimes++;
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mActivity.afterShowLogoTask(showTimes);
	}
}
