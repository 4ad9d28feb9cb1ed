/*
 * Performs one upload in the background. It optionally fills the shared json with device, locale,
 * display and app values, encrypts the text with AESCoder, Base64-encodes it and POSTs it to the
 * sync URL. A 200 or 201 response stores a sync flag in shared preferences and reports success,
 * while any other status or any thrown error reports failure. The callback runs inside
 * doInBackground, so it runs off the UI thread.
 */
package com.dornetia.androiddeviceinfolib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;

class SyncThread extends AsyncTask<Void, Void, Void> {
	final DeviceInfoSync sync;

	SyncThread(DeviceInfoSync sync) {
		this.sync = sync;
	}

	@SuppressLint("NewApi")
	private void addDefaultParams() throws JSONException {
		String macc = sync.getLocalMacAddress();
		if (!"".equals(macc) && macc != null) {
			sync.json.put("mac", macc);
		}
		String imeistr = sync.getimei();
		if (!"".equals(imeistr) && imeistr != null) {
			sync.json.put("imei", imeistr);
		}
		String imsistr = sync.getimsi();
		if (!"".equals(imsistr) && imsistr != null) {
			sync.json.put("imsi", imsistr);
		}
		String oUdid = sync.genarateOpenId();
		if (!"".equals(oUdid) && oUdid != null) {
			sync.json.put("oUdid", oUdid);
		}
		String pMod = sync.getPhoneModel();
		if (!"".equals(pMod) && pMod != null) {
			sync.json.put("dMod", pMod);
		}

		String lang = Locale.getDefault().getLanguage();
		if (!"".equals(lang) && lang != null) {
			sync.json.put("lang", lang);
		}

		String country = Locale.getDefault().getCountry();
		if (!"".equals(country) && country != null) {
			sync.json.put("mCountryCD", country);
		}
		String tz = TimeZone.getDefault().getID();
		if (!"".equals(tz) && tz != null) {
			sync.json.put("tz", tz);
		}

		Display display = ((WindowManager) DeviceInfoSync.activity
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// Always added, as width*height, for example 1080*1920.
		sync.json.put("dResln", point.x + "*" + point.y);
		String sys = sync.getSystemVersion();
		if (!"".equals(sys) && sys != null) {
			sync.json.put("dSysVer", sys);
		}

		if (!"".equals(sync.channelId) && sync.channelId != null) {
			sync.json.put("channel_id", sync.channelId);
		}
		if (!"".equals(sync.pId) && sync.pId != null) {
			sync.json.put("pId", sync.pId);
		}
		if (!"".equals(sync.appVer) && sync.appVer != null) {
			sync.json.put("appVer", sync.appVer);
		}
		if (!"".equals(sync.appId) && sync.appId != null) {
			sync.json.put("appId", sync.appId);
		}
		// Always added, whatever the other values are.
		sync.json.put("pfm", "Android");
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Created before the try so that the finally block can always close it.
		AndroidHttpClient client = AndroidHttpClient.newInstance("Mojo/Android");
		try {
			System.out.println(sync.syncUrl);
			HttpPost post = new HttpPost(sync.syncUrl);

			boolean syncBacks = true;

			if (sync.defaultParams) {
				addDefaultParams();
			}

			// Serialized after the defaults are added, so the text holds both the addMap values
			// and the defaults.
			String jsonStr = sync.json.toString();

			// The JSON body is AES/CBC encrypted and sent as Base64 text
			AESCoder coder = new AESCoder();

			// The key and IV are literals in the code, so the receiving server needs the same pair
			// to decrypt the body.
			byte[] key = "REPLACE_AES_KEY!".getBytes("UTF-8");
			byte[] iv = "REPLACE_AES_IV!!".getBytes("ISO-8859-1");

			byte[] plain = jsonStr.getBytes("UTF-8");
			coder.init(key, iv);
			byte[] cipher = coder.encrypt(plain);
			// NO_WRAP keeps the Base64 text on one line, and because every Base64 character is
			// ASCII, reading the bytes as ISO-8859-1 leaves them unchanged.
			byte[] ascii = Base64.encode(cipher, Base64.NO_WRAP);

			HttpEntity entity = new StringEntity(new String(ascii, "ISO-8859-1"));
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			// Only 200 and 201 count as success; every other code reports false and leaves the
			// preferences untouched.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
					&& response.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED) {
				syncBacks = false;
			} else {
				SharedPreferences preferences = DeviceInfoSync.activity.getSharedPreferences("deviceinfo_sync",
						Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putBoolean("sync", true);
				// commit writes synchronously, which does not block the UI because this code runs
				// on the background thread.
				editor.commit();
			}
			sync.syncBack.onCallBack(syncBacks);
		} catch (Throwable e) {
			e.printStackTrace();
			sync.syncBack.onCallBack(false);
		} finally {
			client.close();
		}
		return null;
	}

}
