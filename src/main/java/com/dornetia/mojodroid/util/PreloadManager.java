/*
 * Requests each resource listed in a map from a server on localhost and reads every response body
 * to its end, throwing the bytes away. startLoad stores the shared userAgent, waits two seconds,
 * then picks one of three request helpers for each key by its suffix and moves an optional
 * progress bar forward after each one. When all keys are done it runs the callback on the calling
 * thread. The requests run one after another and block, and they all reuse one 10 KB scratch
 * buffer.
 */
package com.dornetia.mojodroid.util;

import android.annotation.SuppressLint;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("NewApi")
public class PreloadManager {
	/**
	 * Shared static value that startLoad sets before any request. Each helper opens a new client
	 * with it and closes that client in its finally block.
	 */
	public static String userAgent;
	
	private static void downloadCss(String last, String url2, int port, byte[] buffer) {
		AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);
		url2 = "http://localhost:" + port + "/mojo/min/serve/g/" + last + "/lm/" + url2
				+ "?v=0.1";
		try {
			HttpGet request = new HttpGet(url2);
			HttpResponse response = client.execute(request);

			HttpEntity httpEntity = response.getEntity();
			InputStream is = httpEntity.getContent();
			// read the whole response so the local server serves it
			while (is.read(buffer) != -1) {
			}
		} catch (Exception ex) {
			// Failures are only logged, so a resource that fails still counts toward the progress.
			Log.e("", ex.getMessage(), ex);
		} finally {
			client.close();
		}
	}

	private static void downloadHtml(String last, String url, int port, byte[] bs) {
		final AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);

		url = "http://localhost:" + port + "/mojo/mobile/" + last;
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);

			HttpEntity httpEntity = response.getEntity();
			InputStream is = httpEntity.getContent();
			while (is.read(bs) != -1) {
			}
		} catch (Exception ex) {
			Log.e("", ex.getMessage(), ex);
		} finally {
			client.close();
		}
	}

	private static void downloadJs(String last, String url2, int port, byte[] bs) {
		final AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);

		url2 = "http://localhost:" + port + "/mojo/min/serve/g/" + last + "/lm/" + url2
				+ "?v=0.1";
		try {
			HttpGet request = new HttpGet(url2);
			HttpResponse response = client.execute(request);

			HttpEntity httpEntity = response.getEntity();
			InputStream is = httpEntity.getContent();
			while (is.read(bs) != -1) {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			client.close();
		}
	}

	public static void startLoad(TextProgressBar progressBar, final HashMap<String, String> url,
			final int port, String string, final Runnable runnable) {
		// A null map returns before userAgent is set and without running the callback.
		if (url == null) {
			return;
		}

		userAgent = string;
		int num = 0;
		// Used both as the progress maximum and as the percentage divisor. An empty map skips the
		// loop, so nothing is divided by zero and the callback still runs.
		final int size = url.keySet().size();
		if (progressBar != null)
			progressBar.setMax(size);
		final byte[] bs = new byte[10240];

		try {
			// Blocks the calling thread for two seconds before the first request.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		for (final String key : url.keySet()) {
			// The suffix test is case-sensitive. Keys that end in neither "Css" nor "Js" are
			// fetched as pages.
			if(key.endsWith("Css")) {
				downloadCss(key, url.get(key), port, bs);
			}else if (key.endsWith("Js")) {
				downloadJs(key, url.get(key), port, bs);
			} else {
				downloadHtml(key, url.get(key), port, bs);
			}

			if (progressBar != null) {
				progressBar.setProgress(++num);
				// For example, num 3 of size 8 gives 3/8*100 = 37.5, which rounds to 38%.
				progressBar.setText("正在加载资源 ... "
						+ Math.round((float) num / size * 100) + "%");
			}
		}

		if (runnable != null)
			runnable.run();
	}
}
