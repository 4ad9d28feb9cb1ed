/*
 * Holds the settings and extra JSON fields for one device-info upload and reads device identifiers
 * from Android system services. sync hands the instance to SyncThread, which reads these fields,
 * adds default values to json and posts the result. The Activity sits in a static field so that
 * the static getUUID and SyncThread can reach it. A DeviceInfoSync must therefore be constructed
 * before either is used, and each new instance replaces the Activity for all of them. The callback
 * passed in is invoked from the background thread with the upload result.
 */
package com.dornetia.androiddeviceinfolib;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.dornetia.redpush.RedPushUtils;
import com.dornetia.redpush.resource.RedPushResource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoSync {
	String syncUrl;
	String channelId = "0";
	/**
	 * When true, SyncThread adds device, locale, display and app fields to json before sending.
	 */
	boolean defaultParams = true;
	String pId = "";
	String appVer = "1.0";
	String appId = "";
	static Activity activity;
	/**
	 * Holds the fields put by addMap. SyncThread adds its defaults afterwards, so a default
	 * overwrites an addMap value with the same key.
	 */
	JSONObject json = new JSONObject();
	DeviceInfoSyncCallback syncBack;

	public DeviceInfoSync(Activity activity, String url,
			DeviceInfoSyncCallback sync) {
		DeviceInfoSync.activity = activity;
		this.syncUrl = url;
		this.syncBack = sync;
		RedPushUtils.setContext(activity.getApplicationContext());
	}

	final String genarateOpenId() {
		return getUUID();
	}

	 /**
	  * Returns an id kept in a hidden file named from the game name, stored on external storage
	  * when it is mounted and otherwise in the cache dir, so later calls get the same value. A
	  * non-empty first line is returned as it is. A missing or empty file instead gets a new
	  * random UUID with its dashes stripped, 32 hex characters, written into it. Any failure is
	  * printed and yields an empty string, which SyncThread leaves out.
	  */
	 public static String getUUID() {
		 String id = "";
		 try {
			String	pushId="";
			String pathString="";
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				pathString= Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator+"."+RedPushResource.getGameName()+"_push.txt";

			}else {
				pathString= activity.getCacheDir().getAbsoluteFile() + File.separator+"."+RedPushResource.getGameName()+"_push.txt";
			}
			File file=new File(pathString);
			if(file.exists()) {
				BufferedReader reader=new BufferedReader(new FileReader(file));
				pushId=reader.readLine();
				reader.close();
				if(pushId!=null&&pushId.length()>0) {
					return pushId;
				}
			}else {
				file.createNewFile();
			}
			pushId=UUID.randomUUID().toString().replaceAll("-", "").trim();
			BufferedWriter writer=new BufferedWriter(new FileWriter(file));
			writer.write(pushId);
			writer.flush();
			writer.close();
			return pushId;

		} catch (Throwable e) {
			e.printStackTrace();
		}
		 return id;
	 }

	public void addMap(String mapName, String mapValue) {
		try {
			json.put(mapName, mapValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAppId() {
		return appId;
	}

	public String getAppVer() {
		return appVer;
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * If the Wi-Fi service lookup throws, the error is printed and an empty string is returned,
	 * which SyncThread then skips.
	 */
	public String getLocalMacAddress() {
		String mac = "";
		try {
			WifiManager wifi = (WifiManager) activity
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * This method has no catch, so a missing permission or service fails the call; inside
	 * SyncThread that ends the sync with a false callback.
	 */
	public String getimei() {
		TelephonyManager tm = (TelephonyManager) (activity)
				.getSystemService(Context.TELEPHONY_SERVICE);
		String gsmImei = tm.getDeviceId();
		return gsmImei;
	}

	public String getimsi() {
		TelephonyManager tm = (TelephonyManager) (activity)
				.getSystemService(Context.TELEPHONY_SERVICE);
		String gsmImsi = tm.getSubscriberId();
		return gsmImsi;
	}

	public String getpId() {
		return pId;
	}

	public void setAddDefaultParams(boolean addDefaultParams) {
		this.defaultParams = addDefaultParams;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public void sync() {
		activity.getSharedPreferences("deviceinfo_sync", Context.MODE_PRIVATE);
		// Returns at once; the upload and the callback run on the AsyncTask background thread.
		new SyncThread(this).execute();
	}

}
