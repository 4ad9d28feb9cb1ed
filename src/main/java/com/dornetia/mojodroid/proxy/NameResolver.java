/*
 * One-method interface; LauncherHelper supplies it as an anonymous class that drops a leading
 * slash.
 */
package com.dornetia.mojodroid.proxy;

/**
 * Maps a request URI to the name of its file in the cache folder (or the assets).
 */
public interface NameResolver {
	String resolve(String requestUri);
}
