/*
 * Fixed push configuration: intent action strings, the log flag, two intervals of 300000 and the
 * server URLs. The URL getters read Launcher.instance.server, so Launcher.instance must be set
 * before any of them runs, and the WS and SP URLs end with the id from RedPushUtils.getUUID().
 */
package com.dornetia.redpush.resource;

import com.dornetia.mojodroid.sg.Launcher;
import com.dornetia.redpush.RedPushUtils;

public class RedPushResourceConfig {

	/**
	 * Per-device load-balance URL: the getUUID value is appended as the last path segment.
	 */
	public static String getWSURL(){
		String bottomWS = RedPushUtils.getUUID();
		String topWs = "";
		
		if(Launcher.instance.server.equals("DEFAULT")){
			topWs = "http://push-server.example/gaas-pns-loadbalance/api/v1/server/"+bottomWS;
		}else{
			topWs = "http://push-server.example/gaas-pns-loadbalance/api/v1/server/"+bottomWS;
		}
		
		return topWs;
	}

	/**
	 * The l suffix makes the literal a long; getClockTimes returns the same 300000.
	 */
	public static long getSPTTime(){
		return 300000l;
	}
	
	public static String getSPURL(){
		String bottomBr = RedPushUtils.getUUID();
		String topBr = "";
		
		if(Launcher.instance.server.equals("DEFAULT")){
			topBr = "http://push-server.example/gaas-pns-conection/api/v1/message/"+bottomBr;
		}else{
			topBr = "http://push-server.example/gaas-pns-conection/api/v1/message/"+bottomBr;
		}
		
		return topBr;
	}

	/**
	 * Unlike getWSURL and getSPURL, this time URL carries no per-device suffix.
	 */
	public static String getTimeBlanceUrl(){
		String topBr = "";
		
		if(Launcher.instance.server.equals("DEFAULT")){
			topBr = "http://push-server.example/gaas-pns-loadbalance/api/v1/time";
		}else{
			topBr = "http://push-server.example/gaas-pns-loadbalance/api/v1/time";
		}
		
		return topBr;
	}
	
	/**
	 * Endpoint that RedPushResource.bindUser hands to DeviceInfoSync.
	 */
	public static String getDeviceInfoUrl(){
		if(Launcher.instance.server.equals("DEFAULT")){
			return "http://push-server.example/rpns/api/device";
		}else{
			return "http://push-server.example/rpns/api/device";
		}
	}

	public static boolean getLogEnable() {
		return true;
	}

	public static String getPushStartAction() {
		return "com.dornetia.redpush.pushstart";
	}

	public static String getPushExitAction() {
		return "com.dornetia.redpush.pushstop";
	}

	public static String getPushNetChangeAction() {
		return "com.dornetia.redpush.netchange";
	}
	
	public static String getReSetNotice(){
		return "com.dornetia.redpush.resetnotice";
	}
	
	public static long getClockTimes(){
		return 300000;
	}

	public static String getPushClockAction(){
		return "com.dornetia.redpush.clock";
	}

	public static String getAppOpenAction(){
		return "com.dornetia.redpush.appstart";
	}

	public static String getAppExitAction(){
		return "com.dornetia.redpush.appstop";
	}
}
