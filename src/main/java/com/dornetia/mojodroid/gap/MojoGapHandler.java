/*
 * Exposes the game's native Android services to page JavaScript through the WebView bridge. Calls
 * fan out three ways: some post a message through the Launcher's sendMsg, some change the
 * Launcher's views on the UI thread, and some call sound, payment, push, settings or video helpers
 * directly. Most methods reach the live activity through the static Launcher.instance rather than
 * the stored mActivity, so that instance must exist before the bridge is built or called. Device
 * details are collected once at construction and later looked up by key.
 */
package com.dornetia.mojodroid.gap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dornetia.mojodroid.config.ConfigurationManager;
import com.dornetia.mojodroid.sg.Launcher;
import com.dornetia.mojodroid.sg.MessageHandler;
import com.dornetia.mojodroid.sg.PayImpl;
import com.dornetia.mojodroid.sg.pure.R;
import com.dornetia.mojodroid.util.AnimationPlayManager;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.GlobalVariables;
import com.dornetia.mojodroid.util.PLog;
import com.dornetia.mojodroid.util.SharedPreferencesUtil;
import com.dornetia.redpush.resource.RedPushResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MojoGapHandler {

	/**
	 * Used for message posting, starting intents and reaching the sound service; other methods go
	 * through Launcher.instance instead.
	 */
	private Launcher mActivity;

	public MojoGapHandler(Launcher activity) {
		// Runs the no-argument constructor first so systemInfo is filled before the activity is
		// stored; that constructor reads Launcher.instance, not the argument.
		this();
		mActivity = activity;
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void login(boolean isDefaultServer) {
		// The server field is set before the login call so that Launcher.instance sees the chosen
		// value; false selects "TX".
		if (isDefaultServer) {
			Launcher.instance.server = "DEFAULT";
		} else
			Launcher.instance.server = "TX";
		Launcher.instance.registedUserLogin();
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void regist(boolean isDefaultServer) {
		// Same server choice as login, made before registration starts.
		if (isDefaultServer) {
			Launcher.instance.server = "DEFAULT";
		} else
			Launcher.instance.server = "TX";
		Launcher.instance.registedUser();
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void bindUser(String userId, String userName, String userLevel) {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("userId", userId);
		m.put("userLevel", userLevel);
		m.put("userName", userName);
		try {
			// The version name comes from the package manager; a failed lookup or push binding is
			// only logged, and the user id below is still stored.
			RedPushResource.bindUser(userId, Launcher.channel, Launcher.instance.getPackageManager().getPackageInfo(Launcher.instance.getPackageName(), 0).versionName, Launcher.instance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SharedPreferencesUtil.store("login", "user", userId);
	}
	
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void bindUser(String userId) {
		// Unlike the three-argument overload, this one also sets the global current user id but
		// does no push binding.
		GlobalVariables.CURRENT_USER_ID = userId;
		SharedPreferencesUtil.store("login", "user", userId);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void openurl(String url) {
		// Null or empty input is ignored, so nothing is opened or posted.
		if (url == null || "".equals(url))
			return;
		PLog.err(url);
		boolean mapUrl = false;
		if (url.startsWith("mojo_")) {
			// replace removes every "mojo_" in the string, not only the prefix.
			url = url.replace("mojo_", "");
			mapUrl = true;
		}
		if (url.contains("localhost:8080")) {
			url = url.replace("localhost:8080", ConfigurationManager
					.getInstance().getProxyBackendServer()
					+ ":"
					+ ConfigurationManager.getInstance().getProxyBackendPort());
		}
		if (!url.startsWith("http"))
			url = "http://"
					+ ConfigurationManager.getInstance()
							.getProxyBackendServer()
					+ ":"
					+ ConfigurationManager.getInstance().getProxyBackendPort()
					+ (url.startsWith("/") ? url : "/" + url);
		// A "mojo_" url only opens the market and returns, so the rebuilt url is never posted.
		if (mapUrl) {
			CommonFunction.openMarket();
			return;
		}
		mActivity.sendMsg(MessageHandler.OPEN_APP_COMMENT, url);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void playLevelupAnimation(String level) {
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void playNiuDanAnimation(int type) {
		int videoResId = 0;
		// Only types 1 to 5 have a video; any other value returns without playing anything.
		switch (type) {
		case 1:
			videoResId = R.raw.v_01_niudan_1;
			break;
		case 2:
			videoResId = R.raw.v_01_niudan_2;
			break;
		case 3:
			videoResId = R.raw.v_01_niudan_3;
			break;
		case 4:
			videoResId = R.raw.v_01_niudan_4;
			break;
		case 5:
			videoResId = R.raw.v_01_niudan_5;
			break;
		default:
			return;
		}
		AnimationPlayManager.playVideo(videoResId);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void openForum(String strIconId) {
		// The argument is used as the whole URI, and any app that handles ACTION_VIEW for it may
		// open.
		Uri uri = Uri.parse(strIconId);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mActivity.startActivity(intent);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void lockRob(final String value) {
		// View changes are posted to the UI thread because bridge calls from the page run on a
		// background thread.
		Launcher.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Child 2 of the menu is assumed to be an ImageView; only "1" shows the locked
				// icon, and any other value, null included, restores the normal one.
				if ("1".equals(value))
					((ImageView) Launcher.instance.mMenuView.getChildAt(2))
							.setImageResource(R.drawable.menu_item_3_lock);
				else
					((ImageView) Launcher.instance.mMenuView.getChildAt(2))
							.setImageResource(R.drawable.menu_item_3);
			}
		});
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void lockBattle(final String value) {
		Launcher.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The try means a missing child or a child that is not an ImageView is logged
				// instead of crashing the UI thread.
				try {
					if ("1".equals(value)) {
						((ImageView) Launcher.instance.mMenuView.getChildAt(3))
								.setImageResource(R.drawable.menu_item_4_lock);
					} else {
						((ImageView) Launcher.instance.mMenuView.getChildAt(3))
								.setImageResource(R.drawable.menu_item_4);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void setLanguage(String value) {
		PLog.log("setLanguage ... ... ...");
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void inviteFriends() {
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void showMallIcon() {
		// The no-argument form hands the change to the message handler; the String form below
		// swaps the icon of child 5 itself and ignores style.
		mActivity.sendMsg(MessageHandler.SHOW_MALL, null);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void showMallIcon(String style) {
		PLog.log("showMallIcon ... ... ...");
		Launcher.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((ImageView) Launcher.instance.mMenuView.getChildAt(5)).setImageResource(R.drawable.menu_item_6_new);
			}
		});
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void hideMallIcon() {
		mActivity.sendMsg(MessageHandler.HIDE_MALL, null);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void hideMallIcon(String style) {
		PLog.log("hideMallIcon ... ... ...");
		Launcher.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((ImageView) Launcher.instance.mMenuView.getChildAt(5)).setImageResource(R.drawable.menu_item_6);
			}
		});
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void highlightMenuItem(int index) {
		// The index travels as a String because sendMsg takes a String payload.
		mActivity.sendMsg(MessageHandler.COVER_BUTTON, String.valueOf(index));
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void openTpActivityCenter() {
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void openTpCenter() {
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void openTpCenter(String strIconId) {
		PLog.log("openTpCenter ... ... ...");
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void sendMicroBlog(String content) {
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void play() {
		AnimationPlayManager.playVideo(R.raw.a_00_splash);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void rebirthAnimationPlay() {
		AnimationPlayManager.playVideo(R.raw.v_03_intensify);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void rebirthAnimationPlay(String id1, String id2, String id3) {
		AnimationPlayManager.playVideo(R.raw.v_03_intensify);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void playIntensifyAnimation() {
		AnimationPlayManager.playVideo(R.raw.v_03_intensify);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void playIntensifyAnimation(String id1, String id2) {
		AnimationPlayManager.playVideo(R.raw.v_03_intensify);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void selectServer(final String url) {
		Launcher.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Launcher.instance.mWebView
						.loadUrl(url.replaceFirst(":\\d+", ""));
			}
		});
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void playCompositeAnimation(String id1, String id2) {
		AnimationPlayManager.playVideo(R.raw.v_02_composite);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void playBattleAnimation(String id1, String id2) {
		AnimationPlayManager.playVideo(R.raw.v_04_rob);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void playRobAnimation() {
		AnimationPlayManager.playVideo(R.raw.v_04_rob);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void purchase(String productId) {
		long nowTimeStamp = System.currentTimeMillis();
		if (nowTimeStamp - lastPurchaseTimeStamp > 1000) {
			lastPurchaseTimeStamp = nowTimeStamp;
		}
		PayImpl.pay(productId);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void clearCache() {
		if (CommonFunction.hasSDCardMounted()) {
			// The path is <external storage>/Android/data/<package>/<cache folder>, and it is
			// cleared only when the SD card is mounted.
			String path = Environment.getExternalStorageDirectory()
					+ "/Android/data/"
					+ mActivity.getApplicationContext().getPackageName()
					+ File.separator
					+ ConfigurationManager.getInstance().getCacheFolderName();
			CommonFunction.clearFolder(path, null);
		}
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void ratingInGooglePlay() {
		CommonFunction.openRating();
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public String getRechargeInfo(String s) {
		PLog.log(s);
		// Only logs its argument; the page always gets null back.
		return null;
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void getChannelId() {
		mActivity.sendMsg(MessageHandler.OBTAIN_CHANNEL_ID, null);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void playSound(String wav) {
		PLog.log("PlaySound:" + wav);
		// No try here, so an exception from the connector or service goes back to the calling
		// script.
		mActivity.getSoundServiceConnector().getService().playEfSound(wav);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void blockbgmusic() {
		// Any exception from the connector or service is logged, so the page sees no error.
		try {
			mActivity.getSoundServiceConnector().getService().pauseBgMusic();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void unblockbgmusic() {
		try {
			mActivity.getSoundServiceConnector().getService().playBgMusic();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void getPageVersion() {
		mActivity.sendMsg(MessageHandler.GET_WEBVERSION, null);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void bindPlayerIdToDevice(String id) {
		try {
			// The global id is set before the registration send, so it stays updated even if
			// sending throws.
			GlobalVariables.CURRENT_USER_ID = id;
			CommonFunction.sendRegIdToServer(mActivity, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void clearLoginCookie() {
		PLog.log("clearlogincookie ... ... ...");
		// Removes every cookie in the app's WebView cookie store, not only login cookies.
		CookieManager.getInstance().removeAllCookie();
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void loadresource(String url, String imgid) {
	}

	/**
	 * Has no bridge annotation, so it is for native callers; it returns the proxy host without a
	 * port.
	 */
	public String getDomain() {
		return ConfigurationManager.getInstance().getProxyBackendServer();
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void enableBgMusic() {
		// The stored flag is false when music is on and true when it is off; the player is
		// prepared before playback starts.
		CommonFunction.addSettings(mActivity,
				"bgmusic", false);
		mActivity.getSoundServiceConnector().getService().prepareBgMusic();
		mActivity.getSoundServiceConnector().getService().playBgMusic();
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void disableBgMusic() {
		// Music is paused and then stopped before the "off" flag (true) is saved.
		mActivity.getSoundServiceConnector().getService().pauseBgMusic();
		mActivity.getSoundServiceConnector().getService().stopBgMusic();
		CommonFunction.addSettings(mActivity,
				"bgmusic", true);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void enableEffectSound() {
		// The effect, animation and push settings follow the same scheme as music: false means on
		// and true means off.
		CommonFunction.addSettings(mActivity,
				"effectsound", false);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void disableEffectSound() {
		CommonFunction.addSettings(mActivity,
				"effectsound", true);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void enableAnimation() {
		CommonFunction.addSettings(mActivity,
				"animation", false);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void disableAnimation() {
		CommonFunction.addSettings(mActivity,
				"animation", true);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void enablePushMessage() {
		CommonFunction.addSettings(mActivity,
				"pushmessage", false);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void disablePushMessage() {
		CommonFunction.addSettings(mActivity,
				"pushmessage", true);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void openTpMoreApp() {
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void openTpRankView() {
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void facebookLogin() {
		mActivity.sendMsg(MessageHandler.LOGIN_FACEBOOK, null);
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void toPickServer() {
		// The server picker is shown, then the main WebView is cleared with a blank page.
		Launcher.instance.showPickServer();
		Launcher.instance.mWebView.loadUrl("about:blank");
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void showbadge(String data) {
		mActivity.showbadge(data);
	}   
	
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void requestInput(String data) {
		
	}
	
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void buffCut(String data) {
		PLog.log("buffCut ... ... ...");
	}
	
	/**
	 * 保存最后的付费戳
	 */
	private long lastPurchaseTimeStamp = 0;
	public void updatePurchaseStatus(String status) 
	{
	};
	
	/**
	 * Holds "key=value" strings from the constructor; stays null if building them threw.
	 */
	private String[] systemInfo;
	public MojoGapHandler(){
		try {
			StringBuilder sb = new StringBuilder();
			// Entries are added in a fixed order, and lookups return the first entry whose text
			// starts with the asked key.
			sb.append("mojo_initial_flag=1");
			sb.append("&mojo_iso_country_code=").append(CommonFunction.getIsoContryCode());
			sb.append("&mojo_locale_country_code=").append(CommonFunction.getLocaleContryCode(Launcher.instance.getApplication()));
			sb.append("&mojo_locale_currency_symbol=").append(CommonFunction.getLocaleCurrencySymbol(Launcher.instance.getApplication()));
			sb.append("&mojo_mobile_country_code=").append(CommonFunction.getMobileContryCode(Launcher.instance.getApplication()));
			sb.append("&mojo_mobile_network_code=").append(CommonFunction.getMobileNetworkCode(Launcher.instance.getApplication()));
			sb.append("&mojo_model=").append(CommonFunction.getPhoneModel());
			sb.append("&mojo_normal_odin1=").append(CommonFunction.getOdin1());
			sb.append("&mojo_odin1=").append(CommonFunction.getNomorlOdin1());
			sb.append("&mojo_open_udid=").append(CommonFunction.getOpenUdId());
			sb.append("&mojo_sysver=").append(CommonFunction.getSystemVersion());
			sb.append("&mojo_odin1=").append(CommonFunction.getOdin1());
			sb.append("&mojo_mac=").append(CommonFunction.getLocalMacAddress());
			String str = sb.toString();
			// Splitting on '&' leaves one "key=value" string per array element.
			systemInfo = str.split("[&]");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String getSystemProperty(String p, String defaultValue) {
		try {
			// A null systemInfo or no match returns defaultValue.
			if(systemInfo != null){
				for (String s : systemInfo) {
					// This is a prefix match, so "mojo_mo" matches "mojo_mobile_country_code"
					// before "mojo_model".
					if (s.startsWith(p)) {
						// Only the text between the first and second '=' is returned; an empty
						// value like "mojo_model=" splits to one element, throws, and falls
						// through to defaultValue.
						return s.split("=")[1];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		};
		return defaultValue;
	}
	
	
	
	private String hasFile(String fileName){
		// Assets are checked before external storage; an asset gives a path relative to the asset
		// root, and external storage gives a full path.
		if(hasFileInAsset(fileName)){
			return "cache/" + fileName;
		}
		
		if(hasFileInSDCard(fileName)){
			return Launcher.instance.mExternalCachePath + "/" + fileName;
		}
		return null;
	}
	
	/**
	 * The return inside finally drops any exception, which is why the warning is suppressed; the
	 * answer depends only on whether open produced a stream.
	 */
	@SuppressWarnings("finally")
	private boolean hasFileInAsset(String fileName){
		AssetManager am = Launcher.instance.getAssets();
		InputStream is = null;
		boolean result = false;
		try{
			is = am.open("cache/" + fileName);
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}finally{
			if(is == null){
				result = false;
			}else{
				result = true;
			}
			if(is != null){
				try {
					// The stream is opened only to test that the asset exists, so it is closed at
					// once.
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}
	
	private boolean hasFileInSDCard(String fileName){
		// Uses the same folder that hasFile returns for files found on external storage.
		File f = new File(Launcher.instance.mExternalCachePath + "/" + fileName);
		return f.exists();
	}
	
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	private void loadFinished(String name,String ret){
		
		try {
			WebView webView = Launcher.instance.getFrontWebView();
			if (null != webView) {
				// The callback always reports "1" whatever ret holds, and the name is placed
				// inside single quotes in the script.
				webView.loadUrl("javascript:Mojo.gap.loadresourcecallback('" + name + "','"+"1"+"');");
			}
		} catch (Throwable e) {
		}
	
	}
	
	@JavascriptInterface
	@SuppressLint("NewApi")
	public void hardwareAccel(final String set) {
		
		Launcher.instance.runOnUiThread(new Runnable() {
			
			public void run() {
				// "0" selects a software layer and "1" a hardware layer; any other value leaves
				// the WebView as it is. This runs on the UI thread because view changes must be
				// made there.
				if("0".equals(set))
				{
					Launcher.instance.mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				if("1".equals(set))
				{
					Launcher.instance.mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
			}
		});
	}
	
}
