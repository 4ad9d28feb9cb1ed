/*
 * Static helpers for the push service: a network check, a running-service lookup, an encrypted
 * Auth header, a persistent device id and switchable logging. The context is a static value the
 * service sets before calling getUUID, and getAuth depends on both getUUID and the service's
 * static clock offset.
 */
package com.dornetia.redpush;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.dornetia.androiddeviceinfolib.AESCoder;
import com.dornetia.redpush.resource.RedPushResource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class RedPushUtils {

	/**
	 * Used only by getUUID, when external storage is not mounted.
	 */
	private static Context context;
	
	public static boolean isConnectToNet(Context mContext){
		writeLog("--checkNet--");
		boolean isConnectNet = false;
		
		try{
			
			ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if(cm != null){
				// Returns true at the first network of any type in the CONNECTED state; any
				// exception gives false.
				NetworkInfo[] info = cm.getAllNetworkInfo();
				if(info != null){
					for(NetworkInfo i : info){
						if(i.getState() == NetworkInfo.State.CONNECTED){
							isConnectNet = true;
							return isConnectNet;
						}
					}
				}
			}
			
		}catch(Throwable e){
			e.printStackTrace();
		}
		return isConnectNet;
	}
	
	public static boolean isServiceRunning(Context context,String Name){
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE);
		// Checks only the first 50 running services, matching the exact class name.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(50);

		for(int i=0; i<list.size(); i++)
		{
			if(list.get(i).service.getClassName().equals(Name))
			{
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	/**
	 * Builds a JSON object with the key, the device id and the server-adjusted time in ms as a
	 * string, encrypts it with AESCoder, and Base64-encodes it with NO_WRAP so it fits on one
	 * header line; any failure returns an empty string.
	 */
	public static String getAuth() {
		try {
			JSONObject auth = new JSONObject();
			auth.put("key", "YOUR_SERVICE_KEY");
			auth.put("deviceId", getUUID());
			writeLog("--------rr---"+RedPushService.timeBlance);
			// For example, a local 1000000 with an offset of 500 gives "1000500".
			auth.put("time", (System.currentTimeMillis() + RedPushService.timeBlance) + "");

			AESCoder coder = new AESCoder();
			
			String key = "YOUR_AES_KEY_16B";
			String iv = "YOUR_AES_IV_16BY";

			byte[] keyBytes = key.getBytes("UTF-8");
			byte[] ivBytes = iv.getBytes("ISO-8859-1");
			
			byte[] content = auth.toString().getBytes("ISO-8859-1");
			coder.init(keyBytes, ivBytes);

			byte[] resultjson = coder.encrypt(content);
			resultjson = Base64.encode(resultjson, Base64.NO_WRAP);


			return new String(resultjson, "ISO-8859-1");
		} catch (Throwable e) {
			return "";
		}
	}
	
	
	
	public static void setContext(Context mContext){
		context = mContext;
	}
	
	/**
	 * Returns the first line of a hidden per-game file, kept on external storage when mounted and
	 * otherwise in the cache directory; if it is missing or empty, a random UUID with its dashes
	 * removed (32 hex characters) is written and returned. An error before the UUID is made
	 * returns an empty string.
	 */
	public static String getUUID(){
		String uuid = "";
		try{
			
			String dirPath = "";
		
			String boolSDExist = Environment.getExternalStorageState();
			
			if(boolSDExist.equals(Environment.MEDIA_MOUNTED)){
				dirPath = Environment.getExternalStorageDirectory().getAbsoluteFile() 
						+ File.separator + "." +  RedPushResource.getGameName() + "_push.txt";
			}else{
				dirPath = context.getCacheDir().getAbsoluteFile()
						+ File.separator + "." + RedPushResource.getGameName() + "_push.txt";
			}
			File file = new File(dirPath);
			
			
			if(file.exists()){
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String data = reader.readLine();
				reader.close();
				if(data != null && data.length() > 0){
					return data;
				}
				
			}else{
				file.createNewFile();
			}
			
			
			uuid = UUID.randomUUID().toString();
			uuid = uuid.replaceAll("-", "");
			uuid = uuid.trim();
			
			FileWriter writer = new FileWriter(file);
			BufferedWriter bfWriter = new BufferedWriter(writer);
			bfWriter.write(uuid);
			bfWriter.flush();
			bfWriter.close();
			
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		
		return uuid;
	}
	/**
	 * Logs under the "ww" tag only when getLogEnable is true.
	 */
	public static void writeLog(String s){
		if(RedPushResource.getLogEnable()){

			Log.i("ww", "==========redpush==" + s);
		}
	}
}
