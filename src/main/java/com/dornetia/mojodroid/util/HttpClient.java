/*
 * Two network helpers on different HTTP stacks. downloadApp streams a URL into a .tmp file under
 * the app's external-storage folder and reports progress, completion and failure to a Handler
 * through Message.what. httpRequest sends a signed GET or POST and returns the response body as a
 * string. Both catch every Exception themselves, so callers learn of errors only from a what=3
 * message or an empty result.
 */
package com.dornetia.mojodroid.util;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dornetia.mojodroid.sg.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class HttpClient {

	public static void downloadApp(Context context, Handler handler, String url, String fileName) {
		URL u;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			// Only HTTP 200 goes on. Any other status becomes an IOException and so a what=3
			// message.
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				is = conn.getInputStream();
				int len = conn.getContentLength();
				// getContentLength returns -1 when the length is unknown. That case, and a length
				// of zero, are both treated as errors.
				if (is != null && len > 0) {
					String storePath = Environment.getExternalStorageDirectory() + "/Android/data/"
					+ context.getApplicationContext().getPackageName() + File.separator + "download/";
					File dir = new File(storePath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The file keeps its .tmp suffix; nothing here renames it.
					fos = new FileOutputStream(dir + File.separator + fileName + ".tmp");

					byte[] buffer = new byte[1024 * 100];
					int length = 0;
					int total = 0;

					// what: 1 = downloading, 2 = complete, 3 = error
					while (true) {
						// A new Message is made on each pass, because a sent Message belongs to
						// the Handler's queue and must not be reused.
						Message msg = new Message();
						if ((length = is.read(buffer)) > 0) {
							msg.arg1 = len;
							// arg2 is the total before the current chunk is added. For example,
							// reads of 102400, 102400 and 45200 bytes with len 250000 report 0,
							// 102400 and 204800.
							msg.arg2 = total;
							msg.what = 1;
							handler.sendMessage(msg);
							total += length;
							fos.write(buffer, 0, length);
						} else {
							// complete
							msg.what = 2;
							// what=2 has no length fields. It is sent once read returns -1.
							handler.sendMessage(msg);
							break;
						}
					}
					// The streams are closed again in finally; a second close on an already closed
					// stream has no effect.
					fos.close();
					is.close();
				} else
					throw new IOException("content length " + len);
			} else
				throw new IOException("HTTP " + conn.getResponseCode());
		} catch (Exception e) {
			// A failure after some progress has been sent leaves a partial .tmp file behind.
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the exact string "POST" gives a POST. null or any other value, even "post", gives a
	 * GET.
	 */
	public static String httpRequest(String setSignName, String address, HashMap parameters) {
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(Launcher.userAgent);
		InputStream is = null;
		try {
			HttpRequestBase httpRequest = null;
			if (setSignName != null && setSignName.equals("POST")) {
				HttpPost httpPost = new HttpPost(address);
				httpRequest = httpPost;

				List<NameValuePair> list = new ArrayList<NameValuePair>();

				if (parameters != null) {
					Iterator it = parameters.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						// Each value is cast to String, so a non-String value throws
						// ClassCastException and the method returns "".
						list.add(new BasicNameValuePair(key, (String) parameters.get(key)));
					}
				}
				HttpEntity entity = new UrlEncodedFormEntity(list);
				httpPost.setEntity(entity);
			} else {
				// 参数拼接在address上
				if (parameters != null) {
					// Each pair ends with "&", so {a=1} on "/x" gives "/x?a=1&". Only values are
					// URL-encoded, not keys.
					if (!address.contains("?")) {
						address = address + "?";
					}
					Iterator it = parameters.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						address += (key + "=" + URLEncoder.encode((String) parameters.get(key), "UTF-8") + "&");
					}
				}
				HttpGet httpGet = new HttpGet(address);
				httpRequest = httpGet;
			}

			// 对所有http请求的address签名
			String signedAddress = CommonFunction.sign(address);
			if (signedAddress != null) {
				// URLEncoder.encode without a charset uses the platform's default encoding.
				httpRequest.addHeader("signature", URLEncoder.encode(signedAddress));
			}

			// 添加http请求头
			httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
			httpRequest.addHeader("X-Requested-With", "XMLHttpRequest");
			httpRequest.addHeader("clientversion", CommonFunction.version_name);

			// The status code is not checked, so an error response's body is returned like a
			// normal one.
			HttpResponse response = httpClient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i = -1;
			// Reads one byte at a time, and toString decodes with the platform's default charset.
			while ((i = is.read()) != -1) {
				baos.write(i);
			}
			String result = baos.toString();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.close();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}
}
