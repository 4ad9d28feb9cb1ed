/*
 * Runs CommonFunction.getPageVersion on a background thread, then tells the Launcher on the UI
 * thread whether CommonFunction.ki is set.
 */
package com.dornetia.mojodroid.task;

import android.os.AsyncTask;

import com.dornetia.mojodroid.sg.Launcher;
import com.dornetia.mojodroid.util.CommonFunction;

public class GetPageVersionTask extends AsyncTask<Void, Void, Boolean> {

	private Launcher mActivity = null;

	public GetPageVersionTask(Launcher activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		CommonFunction.getPageVersion();
		// Success means only that ki is non-null afterwards. A ki set by an earlier run also
		// counts.
		return CommonFunction.ki != null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mActivity.afterGetPageVersion(result);
	}
}
