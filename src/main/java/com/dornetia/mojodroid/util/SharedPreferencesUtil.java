/*
 * Both calls go through the static Launcher.instance, so they need a running Launcher; store uses
 * commit, which writes synchronously and blocks until the value is saved.
 */
package com.dornetia.mojodroid.util;

import android.content.Context;

import com.dornetia.mojodroid.sg.Launcher;

/**
 * Reads and writes single string values in the named preferences file of the running Launcher.
 */
public class SharedPreferencesUtil {
	public static String getSharedPreferencesValue(String file, String key, String defaultValue) {
		return Launcher.instance.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static void store(String file, String key, String value) {
		Launcher.instance.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
