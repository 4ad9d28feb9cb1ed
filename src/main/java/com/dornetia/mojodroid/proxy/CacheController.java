/*
 * Contract the caching proxy calls for each request, once to choose cache or refetch and once
 * after a refetch.
 */
package com.dornetia.mojodroid.proxy;

/**
 * Decides whether a cached file may be served: check returns SimpleProxy.CACHE_OK, NO_CACHE or
 * OUTDATED; updated is told when an outdated file was fetched again.
 */
public interface CacheController {
	int check(String requestUri, String cacheName);

	void updated(String requestUri);
}
