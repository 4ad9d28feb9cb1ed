/*
 * Sends one online-status notification, for a user id and an action, through
 * CommonFunction.notifyOnline on a background thread. The result is always true, and nothing reads
 * it.
 */
package com.dornetia.mojodroid.task;

import android.os.AsyncTask;

import com.dornetia.mojodroid.util.CommonFunction;

public class NotifyOnlineTask extends AsyncTask<Void, Void, Boolean> {
	private String mUserId = null;
	private String mAction = null;

	public NotifyOnlineTask(String userId, String action) {
		mUserId = userId;
		mAction = action;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		CommonFunction.notifyOnline(mUserId, mAction);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
	}
}
