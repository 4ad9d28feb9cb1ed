/*
 * Builds the local caching proxy and the upgrade dialog for the Launcher activity.
 * createProxyServer resolves the cache folder on external storage, records on the launcher whether
 * it is usable and where it is, then hands the proxy an anonymous name resolver and cache
 * controller. Both controller methods map a request to a page through pageOf and leave version
 * bookkeeping to CommonFunction. showUpgradeDialog reads CommonFunction.checkVersionResultMap, so
 * a version check must have stored a type there before it is called.
 */
package com.dornetia.mojodroid.sg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.dornetia.mojodroid.config.ConfigurationManager;
import com.dornetia.mojodroid.proxy.CacheController;
import com.dornetia.mojodroid.proxy.NameResolver;
import com.dornetia.mojodroid.proxy.SimpleProxy;
import com.dornetia.mojodroid.sg.pure.R;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.UpgradeManager;

import java.io.File;

/**
 * Builds the parts Launcher starts: the local caching proxy and the client upgrade dialog.
 */
public class LauncherHelper {

	/**
	 * The proxy serves the external cache folder named by cache_folder, then the app's assets.
	 * A page whose remote version (CommonFunction.remotePageVersions) is newer than the stored one
	 * is fetched again.
	 */
	public static SimpleProxy createProxyServer(final Launcher launcher) {
		ConfigurationManager config = ConfigurationManager.getInstance();
		// The folder is external storage, then Android/data, the package name and the configured
		// cache folder name.
		File cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
				+ launcher.getPackageName() + File.separator + config.getCacheFolderName());
		// Usable if it already exists as a folder or can be created; a plain file at that path
		// makes this false.
		launcher.mExternalCacheAvailable = cacheDir.isDirectory() || cacheDir.mkdirs();
		launcher.mExternalCachePath = cacheDir.getPath();

		NameResolver resolver = new NameResolver() {
			public String resolve(String requestUri) {
				// For example /res/a.png becomes res/a.png; a path without a leading slash is used
				// unchanged.
				return requestUri.startsWith("/") ? requestUri.substring(1) : requestUri;
			}
		};
		CacheController controller = new CacheController() {
			public int check(String requestUri, String cacheName) {
				// A URI that maps to no page, or to a page not newer remotely, is served from
				// cache; this controller never returns NO_CACHE.
				String page = pageOf(requestUri);
				if (page != null && CommonFunction.needUpdate(launcher, page))
					return SimpleProxy.OUTDATED;
				return SimpleProxy.CACHE_OK;
			}

			public void updated(String requestUri) {
				String page = pageOf(requestUri);
				// Only URIs that map to a page record the update.
				if (page != null)
					CommonFunction.hasUpdated(launcher, page);
			}
		};
		// Ports, backend host and CDN settings all come from the configuration singleton read once
		// at the start of this method.
		return new SimpleProxy(config.getProxyLocalhostPort(), config.getProxyBackendServer(),
				config.getProxyBackendPort(), config.getCdnPattern(), config.getCdnUrl(),
				config.getCdnBackendServer(), cacheDir, resolver, controller, launcher.getAssets());
	}

	/** The first path segment that names a page with a known remote version, or null. */
	static String pageOf(String requestUri) {
		// Until remote versions are known, no request maps to a page, so everything counts as
		// cached.
		if (CommonFunction.remotePageVersions == null)
			return null;
		// A leading slash makes the first segment empty, and segments are tried left to right:
		// /shop/index.html returns shop when shop is a known page.
		for (String segment : requestUri.split("/")) {
			if (CommonFunction.remotePageVersions.containsKey(segment))
				return segment;
		}
		return null;
	}

	/**
	 * Offers the upgrade found by checkClientVersion. A "must" upgrade offers exit instead of
	 * later.
	 */
	public static void showUpgradeDialog(final Launcher launcher) {
		// Any stored type text containing must makes the upgrade mandatory; a missing type makes
		// the cast and contains throw.
		final boolean must = ((String) CommonFunction.checkVersionResultMap.get("type")).contains("must");
		AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(launcher.getString(R.string.upgrade_title));
		builder.setMessage(launcher.getString(must ? R.string.upgrade_must_message : R.string.upgrade_need_message));
		// Not cancelable, so back or an outside tap cannot close it; one of the two buttons has to
		// be chosen.
		builder.setCancelable(false);
		builder.setPositiveButton(launcher.getString(R.string.update), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				UpgradeManager.getInstance().startDownload(launcher);
			}
		});
		builder.setNegativeButton(launcher.getString(must ? R.string.exit : R.string.later),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Refusing a mandatory upgrade closes the launcher activity; choosing
						// later only dismisses the dialog.
						if (must)
							launcher.finish();
					}
				});
		builder.show();
	}
}
