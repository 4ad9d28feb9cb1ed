/*
 * Static access point for the push client's settings: fixed names and intent action strings, with
 * server URLs, intervals and the log flag delegated to RedPushResourceConfig. It also holds
 * mutable static state: the current data action and activity, set together by setPushAction and
 * read through getPushDataAction, and storedUser, which bindUser checks before sending device
 * details to the device-info endpoint.
 */
package com.dornetia.redpush.resource;

import android.app.Activity;

import com.dornetia.androiddeviceinfolib.DeviceInfoSync;
import com.dornetia.androiddeviceinfolib.DeviceInfoSyncCallback;
import com.dornetia.redpush.RedPushUtils;

public class RedPushResource {

	/**
	 * bindUser skips the device sync while the id passed in equals this value; it starts empty, so
	 * any nonempty id triggers a sync.
	 */
	public static String storedUser = "";
	/**
	 * Returned by getPushDataAction until setPushAction replaces it.
	 */
	public static String action = "com.dornetia.redpush.data.pure";
	public static Activity activity;
	
	public static String getGameName(){
		return "sg_baidu";
	}
	
	/**
	 * Extras key under which SGBroadcastReceiver reads the JSON array of pushes.
	 */
	public static String getPushDataPre() {
		return "pushData";
	}

	public static boolean getLogEnable() {
		return RedPushResourceConfig.getLogEnable();
	}

	public static String getWSURL() {
		return RedPushResourceConfig.getWSURL();
	}

	public static String getSPURL() {
		return RedPushResourceConfig.getSPURL();
	}

	public static String getTimeBlanceUrl() {
		return RedPushResourceConfig.getTimeBlanceUrl();
	}

	public static String getPushDataAction() {
		return action;
	}

	public static long getSPTTime() {
		return RedPushResourceConfig.getSPTTime();
	}

	public static String getPushStartAction() {
		return RedPushResourceConfig.getPushStartAction();
	}

	public static String getPushExitAction() {
		return RedPushResourceConfig.getPushExitAction();
	}

	public static String getPushNetChangeAction() {
		return RedPushResourceConfig.getPushNetChangeAction();
	}

	public static String getReSetNotice() {
		return RedPushResourceConfig.getReSetNotice();
	}

	public static long getClockTimes() {
		return RedPushResourceConfig.getClockTimes();
	}

	public static String getPushClockAction() {
		return RedPushResourceConfig.getPushClockAction();
	}

	public static String getAppOpenAction() {
		return RedPushResourceConfig.getAppOpenAction();
	}

	public static String getAppExitAction() {
		return RedPushResourceConfig.getAppExitAction();
	}

	/**
	 * clientKey is sent as the app version and appKey as the channel id; the sync result reaches
	 * an empty callback and is not used.
	 */
	public static void bindUser(String pId, String appKey,
			String clientKey, Activity acti) {
		if (!storedUser.equals(pId)) {
			DeviceInfoSync infoSync = new DeviceInfoSync(acti,
					RedPushResourceConfig.getDeviceInfoUrl(),
					new DeviceInfoSyncCallback() {
						@Override
						public void onCallBack(boolean result) {
						}
					});
			infoSync.setpId(pId);
			infoSync.setAppVer(clientKey);
			infoSync.setChannelId(appKey);
			infoSync.sync();
		}
	}
	
	/**
	 * acti must not be null: action and activity are assigned first, then its application context
	 * goes to RedPushUtils, so a null acti throws after both fields have already changed.
	 */
	public static void setPushAction(String act,Activity acti){
		action = act;
		activity = acti;
		RedPushUtils.setContext(activity.getApplicationContext());
	}
}
