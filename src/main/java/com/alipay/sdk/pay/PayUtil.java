/*
 * Two static checks: whether a string parameter holds non-blank text, and whether the device
 * currently has an active, connected network.
 */
package com.alipay.sdk.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PayUtil {
	/** A parameter counts when it holds more than white space. */
	public static boolean checkParams(String param) {
		return param != null && param.trim().length() != 0;
	}

	public static boolean isConnectToNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both give false rather than
		// throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
