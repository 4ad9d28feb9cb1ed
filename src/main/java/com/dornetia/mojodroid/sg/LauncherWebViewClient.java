/*
 * Keeps the launcher's WebViews in step with page loads. It rewrites URLs between the host and the
 * backend when they differ, and tells the launcher through MessageHandler codes whether tab items
 * are enabled. It also blocks drags in tutorial mode, shows or hides the network dialog and syncs
 * cookies. All of this reads and drives the shared Launcher.instance.
 */
package com.dornetia.mojodroid.sg;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornetia.mojodroid.config.ConfigurationManager;
import com.dornetia.mojodroid.util.GlobalVariables;
import com.dornetia.mojodroid.util.NetworkDialog;

public class LauncherWebViewClient extends WebViewClient {

	String oauthUrl = ConfigurationManager.getInstance().getOAuthUrl();
	String hostUrl = ConfigurationManager.getInstance().getHostUrl();
	String backendUrl = ConfigurationManager.getInstance().getBackendUrl();
	private static boolean startLoadingOauthPage = false;
	/**
	 * True when host and backend differ, ignoring case; only then are URLs rewritten in either
	 * direction.
	 */
	boolean viaProxy = !hostUrl.equalsIgnoreCase(backendUrl);

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// An OAuth URL is loaded in its backend form and true consumes the original navigation;
		// false lets the WebView load the URL itself.
		if (viaProxy && url.startsWith(oauthUrl)) {
			view.loadUrl(url.replace(hostUrl, backendUrl));
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Launcher.instance.mViewSwitcher.setVisibility(View.VISIBLE);
		if (view.equals((WebView) Launcher.instance.mViewSwitcher
				.getCurrentView())) {
			Launcher.instance.requestMenuFocus(url);
		}

		super.onPageFinished(view, url);
		view.requestFocus(View.FOCUS_DOWN);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (backendUrl == null) {
			backendUrl = "";
		}
		if (url == null) {
			url = "";
		}
		// This is the reverse of the OAuth rewrite: a backend URL is reloaded under the host, and
		// every check below uses the rewritten URL.
		if (viaProxy && url.startsWith(backendUrl)) {
			url = url.replace(backendUrl, hostUrl);
			view.loadUrl(url);
		}
		String entranceUrl = ConfigurationManager.getInstance().getEntranceUrl();
		String registUrl = ConfigurationManager.getInstance().getRegistUrl();
		String maintainUrl = ConfigurationManager.getInstance().getMaintainUrl();

		// Tab items are disabled on the entrance, registration and maintenance pages. For channel
		// "HZ0000" only an exact entrance URL counts, while elsewhere any URL starting with it
		// does.
		if ((Launcher.channel.equalsIgnoreCase("HZ0000") ? (!url
				.equalsIgnoreCase(entranceUrl))
				: (!url.startsWith(entranceUrl)))
						&& !url.startsWith(registUrl)
						&& !url.startsWith(maintainUrl)) {
			Launcher.instance.sendMsg(MessageHandler.ENABLE_TABITEM, null);
		} else {
			Launcher.instance.sendMsg(MessageHandler.DISABLE_TABITEM, null);
		}

		if (Launcher.tutorialMode) {
			((WebView) Launcher.instance.mViewSwitcher.getCurrentView())
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Consuming only move events stops dragging and scrolling, while taps
							// still reach the page.
							return event.getAction() == MotionEvent.ACTION_MOVE;
						}
					});
		}
		else
		{
			((WebView) Launcher.instance.mViewSwitcher.getCurrentView())
			.setOnTouchListener(null);
		}

		if (!GlobalVariables.isNetworkAvailable()) {
			Launcher.instance.showNetworkDialog(false);
		} else {
			if (view.equals((WebView) Launcher.instance.mViewSwitcher
					.getCurrentView())) {
				Launcher.instance.requestMenuFocus(url);
			}
			NetworkDialog.networkDialogOff();
		}

		CookieSyncManager.createInstance(Launcher.instance
				.getApplicationContext());
		CookieSyncManager.getInstance().sync();
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		view.stopLoading();
		// Replaces the WebView's error page with an empty document.
		view.loadData("", "text/html", "utf-8");
	}
}
