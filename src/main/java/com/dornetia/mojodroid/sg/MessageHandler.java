/*
 * Runs UI work on the launcher's thread for integer codes posted by other classes, such as the
 * tab-item codes sent from LauncherWebViewClient. Most codes change menu highlighting or icons, or
 * call a Mojo.gap JavaScript callback in the WebView the view switcher currently shows.
 * OPEN_APP_COMMENT hands a URL to another app instead. The launcher and its menu-item map, both
 * given to the constructor, are shared by every case.
 */
package com.dornetia.mojodroid.sg;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dornetia.mojodroid.config.ConfigurationManager;
import com.dornetia.mojodroid.util.CommonFunction;

import java.util.HashMap;

public class MessageHandler extends Handler {

	public static final int DISABLE_TABITEM = 0;
	public static final int ENABLE_TABITEM = 1;
	public static final int SHOW_MALL = 2;
	public static final int HIDE_MALL = 3;
	public static final int COVER_BUTTON = 4;
	public static final int SUCCESS_INVATE = 5;
	public static final int CLEAR_LOAD_UNIFIED_URL = 6;
	public static final int PURCHASE = 7;
	public static final int OBTAIN_CHANNEL_ID = 8;
	public static final int LOGIN_FACEBOOK = 9;
	public static final int OPEN_APP_COMMENT = 10;
	public static final int RECHARDGE_CALLBACK = 11;
	public static final int GET_WEBVERSION = 12;
	public static final int RECHARDGE_PRODUCT_CALLBACK = 13;

	/**
	 * Maps menu-item keys, which are looked up by the configured menu URLs, to their ImageView.
	 */
	private HashMap mMenuItems = null;
	private Launcher launcher = null;

	public MessageHandler(Launcher launcher, HashMap menuItems) {
		this.launcher = launcher;
		this.mMenuItems = menuItems;
	}

	private static String toJsStringLiteral(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * The mall icon is the menu item whose key is the sixth configured menu URL, at index 5.
	 */
	private void setMallIcon(int resId) {
		ImageView iv = (ImageView) mMenuItems.get(ConfigurationManager
				.getInstance().getLstMenuItemUrl()
				.get(5));
		iv.setImageResource(resId);
	}

	@Override
	public void handleMessage(Message msg) {
		// On an interrupted thread every code is skipped and only the base handler runs.
		if (Thread.currentThread().isInterrupted()) {
			super.handleMessage(msg);
			return;
		}
		switch (msg.what) {
		case DISABLE_TABITEM:
			launcher.highlightMenuItem("0");
			break;
		case ENABLE_TABITEM:
			launcher.highlightMenuItem("-1");
			break;
		case SHOW_MALL:
			setMallIcon(R.drawable.menu_item_6_new);
			break;
		case HIDE_MALL:
			setMallIcon(R.drawable.menu_item_6);
			break;
		case COVER_BUTTON:
			// The message's "Content" string is passed straight through as the item to highlight.
			launcher.highlightMenuItem((String) msg.getData().get("Content"));
			break;
		case SUCCESS_INVATE:
			((WebView) launcher.mViewSwitcher.getCurrentView())
					.loadUrl("javascript:Mojo.gap.inviteCallback("
							+ toJsStringLiteral((String) msg.getData().get("Content")) + ")");
			CommonFunction.showToast(launcher, launcher.getString(R.string.invite_success));
			break;
		case OBTAIN_CHANNEL_ID: {
			((WebView) launcher.mViewSwitcher.getCurrentView())
					.loadUrl("javascript:Mojo.gap.getChannelIdCallback('mojo_channelid', '"
							+ ConfigurationManager.getInstance().getChannelId()
							+ "')");
			break;
		}
		case RECHARDGE_CALLBACK: {
			((WebView) launcher.mViewSwitcher.getCurrentView())
			.loadUrl("javascript:Mojo.gap.rechargeCallback();");
			break;
		}
		case OPEN_APP_COMMENT: {
			// "Content" is parsed as the URI to view. If no app can handle it, the exception is
			// printed and nothing else happens.
			String shareInfo = (String)msg.getData().get("Content");
			
			Intent intent = new Intent();        
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url = Uri.parse(shareInfo);   
			intent.setData(content_url );  
			try {
				launcher.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}

		case GET_WEBVERSION: {
			((WebView) launcher.mViewSwitcher.getCurrentView())
					.loadUrl("javascript:Mojo.gap.getPageVersionCallback('mojo_pageVersion','"
							+ CommonFunction.getVerName(launcher,launcher.getPackageName())+"');");
			break;
		}
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
