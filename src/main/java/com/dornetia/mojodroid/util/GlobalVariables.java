/*
 * Holds process-wide static state: the running ProxyServer, network and Wi-Fi flags, screen size,
 * the current user's identifiers, request codes, and notify-action strings. The network getters
 * only return what the setters last stored; nothing here checks the network. getProxyServerPort
 * gives a real port only after startProxyServer has succeeded.
 */
package com.dornetia.mojodroid.util;

import android.content.Context;

import com.dornetia.mojodroid.exception.MojoException;
import com.dornetia.mojodroid.proxy.ProxyServer;

/**
 * Global variables
 */
public class GlobalVariables {

	static private ProxyServer _proxyServer = null;
	static private boolean _isNetworkAvailable = false;
	static private boolean _isWifi = false;
	public static boolean isSuccess;

	/**
	 * Screen width.
	 */
	public static int SCREEN_WIDTH;

	/**
	 * Screen height.
	 */
	public static int SCREEN_HEIGHT;

	/**
	 * Request code to install app.
	 */
	public static final int REQUEST_CODE_INSTALL_APP = 1;

	/**
	 * Request code to setting network.
	 */
	public static final int REQUEST_CODE_NETWORK_SETTING = 2;

	/**
	 * The user id currently operated.
	 */
	public static String CURRENT_USER_ID = "";
	public static long CURRENT_USER_UIN = 0;
	public static String CURRENT_USER_SKEY = "";
	public static String CURRENT_USER_SIG = "";

	/**
	 * Notify online constants.
	 */
	public static String NOTIFY_ONLINE_FOREGROUND = "foreground";
	public static String NOTIFY_ONLINE_BACKGROUND = "background";
	public static String NOTIFY_ONLINE_LOGIN = "login";
	public static String NOTIFY_ONLINE_LOGOUT = "logout";

	/**
	 * Get current proxy server port
	 * */
	public static int getProxyServerPort() {
		if (_proxyServer != null) {
			return _proxyServer.getConnectedPort();
		}

		// -1 means no server has been started.
		return -1;
	}

	/**
	 * Check is network available.
	 */
	public static boolean isNetworkAvailable() {
		return _isNetworkAvailable;
	}

	public static boolean isWifi() {
		return _isWifi;
	}

	/**
	 * Set network status.
	 */
	public static void setNetworkAvailable(boolean _is) {
		_isNetworkAvailable = _is;
	}

	public static void setIsWifi(boolean isWifi) {
		_isWifi = isWifi;
	}

	/**
	 * Start proxy server
	 */
	public static void startProxyServer(Context context, long uin) throws MojoException {
		ProxyServer proxyServer = new ProxyServer(context.getApplicationContext(), uin);
		proxyServer.start();

		// The field is assigned only after start returns. If start throws MojoException, the field
		// keeps its previous value.
		_proxyServer = proxyServer;
	}

	/**
	 * Stop proxy server
	 */
	public static void stopProxyServer() {
		if (_proxyServer != null) {
			// The reference is kept after stop, so a later getProxyServerPort still asks the
			// stopped server for its port.
			_proxyServer.stop();
		}
	}
}
