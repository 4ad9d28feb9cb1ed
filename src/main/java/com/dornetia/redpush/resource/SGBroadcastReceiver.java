/*
 * Turns a push broadcast into one notification: it reads a JSON array from the extra named by
 * RedPushResource.getPushDataPre(), concatenates the aps.alert text of every element and posts the
 * result with a tap action that opens Launcher.
 */
package com.dornetia.redpush.resource;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornetia.mojodroid.sg.Launcher;
import com.dornetia.mojodroid.sg.pure.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SGBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras or an unparseable array throw here and are only printed, so no
		// notification is shown.
		try {
			Bundle extras = intent.getExtras();
			String pushDataPre = extras.getString(RedPushResource.getPushDataPre());
			JSONArray jsonArray = new JSONArray(pushDataPre);

			int logSize = jsonArray.length();
			String text = "";
			for (int i = 0; i < logSize; i++) {
				// A bad element is skipped and the rest still count; alerts are joined with no
				// separator, so "A" and "B" give "AB".
				try {
					JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
					JSONObject aps = new JSONObject(jsonObject.getString("aps"));
					text += aps.getString("alert");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(R.drawable.icon, "你有一条新的通知", System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			// 点击该通知后要跳转的 Activity
			Intent notificationIntent = new Intent(context, Launcher.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// R.string.app_name serves as the request code; FLAG_UPDATE_CURRENT keeps one pending
			// intent for it and updates its extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification mNotify = new Notification.Builder(context)
					.setAutoCancel(true)
					.setContentTitle("通知")
					.setContentText(text)
					.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.icon)
					.setWhen(System.currentTimeMillis())
					.build();
			// Fixed id 1: each broadcast replaces the previous notification instead of adding
			// another.
			nm.notify(1, mNotify);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
