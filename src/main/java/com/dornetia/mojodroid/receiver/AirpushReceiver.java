/*
 * Listens for the Play Store install-referrer broadcast, pulls a guid value out of the referrer
 * string and, when the device is online, posts it with a fixed sdkVersion to a remote tracking
 * endpoint on a background thread. onReceive parses the referrer, sendData builds the form body
 * and checks isConnected, and the spawned thread makes the HTTP call. Nothing is retried: a guid
 * is dropped when the device is offline or the request fails.
 */
package com.dornetia.mojodroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.dornetia.mojodroid.util.PLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class AirpushReceiver extends BroadcastReceiver {
	
	/**
	 * This method used for checking whether device is connected to Internet.
	 */
	private static boolean isConnected(Context context) {

		// Any exception, including one raised when there is no active network, is caught and
		// becomes false, so callers only ever see a boolean.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return connectivityManager != null && connectivityManager.getActiveNetworkInfo().isConnected();
		} catch (Exception e) {
			Log.e("TrackingReceiver", "Internet connection not available");
		}
		return false;
	}
	/**
	 *  This method is used for sending the guid to airpush server.
	 */
	private static void sendData(final Context context, final String guid){

		// The body is built and logged before the connectivity check, so an offline call still
		// logs the values but sends nothing.
		final List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("guid", guid));
		list.add(new BasicNameValuePair("sdkVersion", "1.0"));
		Log.i("TrackingReceiver", "Values: " + list);
		if (!isConnected(context))
			return;
		// The post runs on its own thread because onReceive runs on the main thread; this method
		// returns right after starting it.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpPost httpPost = new HttpPost("https://api.airpush.com/track/");
					httpPost.setEntity(new UrlEncodedFormEntity(list));
					HttpParams httpParams = new BasicHttpParams();
					httpPost.setParams(httpParams);
					HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
					HttpConnectionParams.setSoTimeout(httpParams, 10000);
					HttpResponse response = httpClient.execute(httpPost);
					final int status = (response == null) ? 0 : response.getStatusLine().getStatusCode();
					if (status == 200) {
						PLog.log("TrackingReceiver", "Response: " + EntityUtils.toString(response.getEntity()));
					} else {
						// A non-200 status returns silently; the finally block still shuts the
						// connection manager down.
						return;
					}
				} catch (final UnsupportedEncodingException e) {
					Log.e("TrackingReceiver", "UnsupportedEncodingException: " + e.getMessage());
				} catch (final Exception e) {
					Log.e("TrackingReceiver", "Exception: " + e.getMessage());
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		});
		thread.start();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
				Bundle extras = intent.getExtras();
				String referrer = extras.getString("referrer");
				// The contains check is only a substring test, so a referrer such as xguid=1
				// passes here but yields no guid entry below and sends nothing.
				if (referrer != null && !referrer.equals("") && referrer.contains("guid")) {
					Map<String, String> extractMap = new HashMap<String, String>();
					// The whole referrer is URL-decoded before splitting, so encoded separators
					// become real ones. For example guid=abc&utm_source=x gives {guid=abc,
					// utm_source=x}; a pair with no '=' maps to an empty string, a repeated key
					// keeps its last value, and guid=a=b keeps only a.
					String[] pairs = URLDecoder.decode(referrer, "UTF-8").split("&");
					for(String pair : pairs){
						String[] kv = pair.split("=");
						extractMap.put(kv[0], kv.length > 1 ? kv[1] : "");
					}
					String guid = extractMap.get("guid");
					if (guid!=null && !guid.equals("")) 
						sendData(context, guid);
				} else {
					Log.i("TrackingReceiver", "Referrer is null.");
					return;
				}
			}
		} catch (Exception e) {
			Log.e("TrackingReceiver", "Error: " + e.getMessage());
		}
	}
	}
