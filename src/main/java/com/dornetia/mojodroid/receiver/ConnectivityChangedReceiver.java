/*
 * On each connectivity broadcast, records in the shared GlobalVariables flags whether a network is
 * available and whether it is Wi-Fi.
 */
package com.dornetia.mojodroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dornetia.mojodroid.util.GlobalVariables;

public class ConnectivityChangedReceiver extends BroadcastReceiver {
	 @Override
	    public void onReceive(Context context, Intent intent) {

		 	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 	NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo(); // activeInfo==null while netowrk is not connected!
		 	
		 	// With no active network both flags are cleared; otherwise the Wi-Fi flag is set only
		 	// when the type name is exactly WIFI, so mobile and every other type count as not
		 	// Wi-Fi.
		 	if (activeInfo != null) {
		 			GlobalVariables.setNetworkAvailable(connectivityManager.getActiveNetworkInfo().isAvailable());
		 			if (activeInfo.getTypeName().equals("WIFI")) {
		 				GlobalVariables.setIsWifi(true);
		 			} else {
		 				GlobalVariables.setIsWifi(false);
		 			}
		 		} else {
		 			GlobalVariables.setNetworkAvailable(false);
		 			GlobalVariables.setIsWifi(false);
		 			}	
	}
}
