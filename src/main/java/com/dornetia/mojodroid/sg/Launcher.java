/*
 * Runs a WebView-based game client as a single activity. Creation sets up device info, binds the
 * sound service, checks the network, builds the views and a bottom menu bar of image buttons, and
 * then starts a splash sequence. When the splash ends there are two paths: with no stored user a
 * tap opens a local server-pick page, and otherwise the stored server is prepared at once and a
 * tap loads the game. gamePrepare configures the server, starts the proxy, page-version task and
 * WebView init task, and brings the database files back under their plain names; onStop puts a
 * server prefix back on them. Menu clicks load URLs into the WebView and mark the matching item
 * selected, while tutorial mode covers parts of the menu bar.
 */
package com.dornetia.mojodroid.sg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import com.dornetia.mojodroid.config.ConfigurationManager;
import com.dornetia.mojodroid.debug.DebugServer;
import com.dornetia.mojodroid.gap.MojoGapHandler;
import com.dornetia.mojodroid.proxy.SimpleProxy;
import com.dornetia.mojodroid.service.SoundService;
import com.dornetia.mojodroid.service.SoundServiceConnection;
import com.dornetia.mojodroid.sg.pure.R;
import com.dornetia.mojodroid.task.GetPageVersionTask;
import com.dornetia.mojodroid.task.ShowLogoTask;
import com.dornetia.mojodroid.task.SoundServicePreparedTask;
import com.dornetia.mojodroid.task.WebViewInitTask;
import com.dornetia.mojodroid.util.AnimationPlayManager;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.GlobalVariables;
import com.dornetia.mojodroid.util.NetworkDialog;
import com.dornetia.mojodroid.util.SharedPreferencesUtil;
import com.dornetia.mojodroid.util.ShowDialog;
import com.dornetia.mojodroid.view.BadgeImageView;
import com.dornetia.mojodroid.view.TransparentPanel;
import com.dornetia.redpush.resource.RedPushResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class Launcher extends Activity
{
	/**
	 * Static handle set in onCreate; the splash callbacks and dispatchKeyEvent reach mContentView
	 * through it rather than through this.
	 */
	public static Launcher			     instance;
	RelativeLayout					     mCoverView;
	public RelativeLayout				 mContentView;
	private Handler					     mHandler;
	WebView							     serverPick;
	public VideoView					 mVideoView;
	public WebView						 mWebView;
	public ProgressBar					 mProgressBar;
	public LinearLayout					 mMenuView;
	public TextView						 mTips;
	/**
	 * Holds one TransparentPanel per menu slot, in the same order as the menu URLs, so index i
	 * covers button i + 1 during the tutorial.
	 */
	private ArrayList					 mCoverItems;
	/**
	 * While this full-width panel is visible, menu item clicks return early without loading
	 * anything.
	 */
	TransparentPanel					 mCoverAll;
	ViewSwitcher						 mViewSwitcher;
	public static final int				 DIALOG_BILLING_NOT_SUPPORTED_ID	= 2;
	public static String				 channel							= "HZ0000";
	String								 mPayloadContents					= null;
	/**
	 * Static flag set true in onPause and false in onResume; afterSoundServicePrepared reads it so
	 * music prepared in the background does not start playing.
	 */
	static private boolean				 hasOnPause;										// 判断Activity
																							// 恢复不播放sound,不onStart一致
	public static boolean				 tutorialMode;										// 引导模式
	private int							 padding;
	/**
	 * Maps each menu URL to its BadgeImageView; requestMenuFocus treats the keys as URL prefixes.
	 */
	private HashMap						 mMenuItems;
	private ImageView					 mLogoView;
	boolean								 mExternalCacheAvailable			= false;
	public String						 mExternalCachePath					= "";
	// 内置http服务
	SimpleProxy							 proxy								= null;

	private SoundServiceConnection		 mSoundServiceConnector;
	/**
	 * Set once a WebViewInitTask has been started, so returning from network settings does not
	 * start a second one.
	 */
	private boolean						 hasInitWebView						= false;
	Map									 excludeList;
	public static String				 userAgent							= "Mojo/Android";
	/**
	 * Stays true from onCreate until the end of the first onResume, so the first onStart skips
	 * renaming and the first onResume skips starting music.
	 */
	private boolean						 afterOnCreate						= false;

	/**
	 * Key passed to ConfigurationManager.init and stored under login/server; the value "TX"
	 * selects the tx_ database prefix instead of pure_.
	 */
	public String						 server								= "DEFAULT";

	/**
	 * Runs when the splash video ends or is skipped. With no stored user, a tap on the content
	 * opens the server picker. Otherwise it restores the saved server and prepares the game
	 * straight away, and a tap then enters host + "/mojo/mobile".
	 */
	final void animationFinish()
	{
		if (SharedPreferencesUtil.getSharedPreferencesValue("login", "user", "").equals(""))
		{
			mContentView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					newUserLogin();
				}
			});
		}
		else
		{
			server = SharedPreferencesUtil.getSharedPreferencesValue("login", "server", "DEFAULT");
			mContentView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					enterGame(ConfigurationManager.getInstance().getHostUrl() + "/mojo/mobile");
				}
			});
			// Preparing before the tap lets the proxy and WebView initialise while the player is
			// still on the title screen.
			gamePrepare();
		}
		// Remove 动画画面
		if (mLogoView != null)
		{
			mContentView.removeView(mLogoView);
			mLogoView = null;
		}
		// Drops the splash skip listener so that later touches on the video view cannot run
		// animationFinish again.
		mVideoView.setOnTouchListener(null);
		mVideoView.setOnClickListener(null);

		// Restores the stacking order: content, then menu bar, then the tutorial cover on top.
		mContentView.bringToFront();
		mMenuView.bringToFront();
		mCoverView.bringToFront();
	}

	/**
	 * Posts all view work through runOnUiThread so callers on other threads can use it. The sound
	 * task is started on the calling thread and plays music only if the activity is not paused.
	 */
	final void enterGame(final String requestUrl)
	{
		this.runOnUiThread(new Runnable()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void run()
			{
				CommonFunction.clearUserJs(Launcher.this);
				mVideoView.setOnClickListener(null);
				mViewSwitcher.setVisibility(View.VISIBLE);
				mWebView.loadUrl(requestUrl);
				mWebView.bringToFront();

				mMenuView.setVisibility(View.VISIBLE);
				mMenuView.bringToFront();
				mWebView.requestFocus(View.FOCUS_DOWN);

				// Every touch on the page resets the content scroll to the origin. Returning false
				// still lets the WebView handle the touch.
				mWebView.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						mContentView.scrollTo(0, 0);
						return false;
					}
				});
				if (CommonFunction.pb != null)
					CommonFunction.pb.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}
		});

		// 播放背景音乐，如果onPause不在播放，则播放，由onResume启动。
		new SoundServicePreparedTask(this).execute();
	}

	/**
	 * Must run after setContentView. The progress bar starts hidden until a page reports progress.
	 */
	private void findView()
	{
		mContentView = (RelativeLayout) this.findViewById(R.id.launcher_contentview);
		mViewSwitcher = (ViewSwitcher) this.findViewById(R.id.launcher_viewswitcher);
		mWebView = (WebView) this.findViewById(R.id.webView);
		mMenuView = (LinearLayout) this.findViewById(R.id.launcher_menu);
		mCoverView = (RelativeLayout) this.findViewById(R.id.launcher_cover);
		mCoverAll = (TransparentPanel) this.findViewById(R.id.launcher_cover_all);
		mProgressBar = (ProgressBar) this.findViewById(R.id.launcher_progressbar);
		mProgressBar.setVisibility(View.GONE);
		mVideoView = (VideoView) this.findViewById(R.id.video_view);
		mTips = (TextView) this.findViewById(R.id.launcher_tips);
	}

	/**
	 * The order matters: the configuration is initialised with the server before it is stored and
	 * before the tasks that read host URLs run. WebViewInitTask starts only when the network is
	 * up; otherwise onActivityResult starts it after the user returns from settings.
	 */
	private void gamePrepare()
	{
		// WebView 提前初始化，优化进入游戏速度。
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// serverPick is null for returning users who never opened the picker.
				if (serverPick != null)
					serverPick.setVisibility(View.GONE);
			}
		});

		ConfigurationManager.getInstance().init(server);
		SharedPreferencesUtil.store("login", "server", server);
		// 发送开启推送监听Action
		Intent intent = new Intent(RedPushResource.getAppOpenAction());
		sendBroadcast(intent);
		// 重命名数据库文件名
		this.renameDatabases();
		// Its Boolean result arrives in afterGetPageVersion.
		new GetPageVersionTask(this).execute();
		initProxy();

		if (GlobalVariables.isNetworkAvailable())
		{
			new WebViewInitTask(this).execute();
			hasInitWebView = true;
		}
	}

	/**
	 * Builds the menu bar and cover panels only on the first call. Example at width 720, height
	 * 1280, density 2: the switcher is 1280 - 76 = 1204 px high, each button is (720 - 12) / 6 =
	 * 118 by 80 px, and each cover panel is 720 / 6 = 120 px wide with left margin 120 * i.
	 */
	private void initMenus()
	{
		if (mMenuItems == null)
		{
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mViewSwitcher.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					GlobalVariables.SCREEN_HEIGHT - Math.round(38 * dm.density)));

			mMenuItems = new HashMap();
			mCoverItems = new ArrayList();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			padding = Math.round(3 * dm.density);

			for (int i = 0; i < ConfigurationManager.getInstance().getMenuItemCount(); i++)
			{
				final String url = (String) ConfigurationManager.getInstance().getLstMenuItemUrl().get(i);
				BadgeImageView item = new BadgeImageView(this);
				item.setClickable(false);
				item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				try
				{
					// Looks up the drawable named menu_item_N by reflection, with N counted from
					// 1. If it is missing, the stack trace is printed and the button stays without
					// an image.
					int menuId = R.drawable.class.getField("menu_item_" + (i + 1)).getInt(null);
					item.setImageResource(menuId);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				item.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if (mCoverAll.getVisibility() == View.VISIBLE)
							return;
						menuItemClick(url, v);

					}
				});
				item.setPadding(padding, 0, padding, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((GlobalVariables.SCREEN_WIDTH - Math
						.round(6 * dm.density))
						/ 6, (int) (40 * dm.density));
				mMenuView.addView(item, params);
				// 缩放按钮高宽
				item.setAdjustViewBounds(true);
				mMenuItems.put(url, item);

				TransparentPanel tmpView = new TransparentPanel(this, null);
				tmpView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(GlobalVariables.SCREEN_WIDTH / 6,
						RelativeLayout.LayoutParams.FILL_PARENT);
				params2.leftMargin = GlobalVariables.SCREEN_WIDTH / 6 * i;
				// The empty listener makes the panel clickable, so it takes taps meant for the
				// menu button underneath.
				tmpView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{

					}
				});
				mCoverView.addView(tmpView, params2);
				mCoverItems.add(tmpView);

			}
			// With zero configured items the menu bar is hidden entirely.
			if (ConfigurationManager.getInstance().getMenuItemCount() == 0)
				mMenuView.setVisibility(View.GONE);
		}

		// The handler is created on every call, whether or not the items already existed; sendMsg
		// relies on this having run.
		mHandler = new MessageHandler(this, mMenuItems);
	}

	/**
	 * Keeps the proxy in a field so the exit paths and showPickServer can shut it down.
	 */
	private void initProxy()
	{
		proxy = LauncherHelper.createProxyServer(this);
		proxy.start();
	}

	/**
	 * Covers the content with a full-screen logo that stays until afterShowLogoTask removes it.
	 * The switcher is sized like in initMenus, leaving 38 dp for the menu bar.
	 */
	private void initView()
	{
		// Logo画面
		mLogoView = new ImageView(this);
		mLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
		mLogoView.setImageResource(R.drawable.logo);
		mLogoView.bringToFront();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mContentView.addView(mLogoView, params);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mViewSwitcher.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				GlobalVariables.SCREEN_HEIGHT - Math.round(38 * dm.density)));

		initWebView(mWebView);
	}

	/**
	 * Enables JavaScript, DOM storage and the web database, disables the cache, and sets the
	 * shared userAgent, which onCreate must build before this runs. The page can call a
	 * MojoGapHandler bound to this activity under the name "MojoGapHandler".
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final WebView webView)
	{
		MojoGapHandler gapHandler = new MojoGapHandler(Launcher.this);

		webView.setHorizontalScrollBarEnabled(false);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setUserAgentString(userAgent);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(false);
		webView.addJavascriptInterface(gapHandler, "MojoGapHandler");
		// Sets FLAG_LAYOUT_NO_LIMITS on the window while the WebView has focus and clears it when
		// focus leaves.
		webView.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				}
				else
				{
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Only the view currently shown by the switcher drives the progress bar, which
				// hides once progress reaches 100.
				if (view.equals(mViewSwitcher.getCurrentView()))
				{
					mProgressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.setWebViewClient(new LauncherWebViewClient());
		// 预渲染背景色
		webView.setBackgroundColor(0xffb89963);
	}

	/**
	 * A URL containing the entry at getMenuMoreIndex() - 1 is the "more" button. It only brings
	 * its view forward and loads nothing. Example: with more index 5 and six URLs, element 4 is
	 * compared. A null url skips this check.
	 */
	final void menuItemClick(String url, View v)
	{
		// 更多层内按钮点击
		if (url != null)
		{
			ArrayList lstMenuItemUrl = ConfigurationManager.getInstance().getLstMenuItemUrl();
			if (lstMenuItemUrl.size() > ConfigurationManager.getInstance().getMenuMoreIndex()
					&& url.contains((String) lstMenuItemUrl.get(ConfigurationManager.getInstance().getMenuMoreIndex()
							- 1)))
			{
				if (v != null)
					v.bringToFront();
				return;
			}
		}

		// 引导时，回调引导处理
		if (Launcher.tutorialMode)
			mWebView.loadUrl("javascript:Mojo.gap.tutorialCallback()");
		else
			mWebView.loadUrl(url);

		// Selection is updated after the load request, also in tutorial mode.
		requestMenuFocus(url);
	}

	/**
	 * On confirm the proxy is shut down and the activity finishes; onDestroy then stops the sound
	 * service and kills the process. Cancel only closes the dialog.
	 */
	private void openExitDialog()
	{
		ShowDialog.showDialogOn(this, getString(R.string.exit),
				getString(R.string.exit_confirm, getString(R.string.app_name)));
		ShowDialog.getBuilder().setPositiveButton(getResources().getString(R.string.ensure),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						ShowDialog.showDialogOff();
						if (proxy != null)
							proxy.shutdown();
						finish();
					}
				});
		ShowDialog.getBuilder().setNeutralButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						ShowDialog.showDialogOff();
					}
				});
		ShowDialog.showDialog();
	}

	// 重命名文件名
	private void renameDatabases()
	{
		File dataDir = this.getFilesDir().getParentFile();
		File dbDir = new File(dataDir, "databases");
		String prefix = "pure_";
		if ("TX".equals(server))
		{
			prefix = "tx_";
		}
		if (dbDir.isDirectory())
		{
			File[] lst = dbDir.listFiles();
			for (int i = 0; i < lst.length; i++)
			{
				File f = lst[i];
				if (f.getName().contains(prefix) == true)
				{
					f.renameTo(new File(f.getParent(), f.getName().replace(prefix, "")));
				}
			}
		}
	}

	/**
	 * Stops the service by intent; the binding made in onCreate is not released here.
	 */
	private void stopSoundService()
	{
		Intent soundServiceIn = new Intent(this, SoundService.class);
		stopService(soundServiceIn);
	}

	/**
	 * A false result sets CommonFunction.ki to "1"; a true result leaves it unchanged.
	 */
	public void afterGetPageVersion(Boolean getPageVersionResult)
	{
		if (getPageVersionResult == false)
			CommonFunction.ki = "1";
	}

	/**
	 * On the first launch (animation flag "0") the splash plays and every touch is swallowed. On
	 * later launches a hint is shown and a tap stops the video and goes straight to
	 * animationFinish. Both paths return early if the logo was already removed, so a second call
	 * stores nothing.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void afterShowLogoTask(int checkState)
	{
		if (SharedPreferencesUtil.getSharedPreferencesValue("init", "animation", "0").equals("0"))
		{
			if (mLogoView == null)
			{
				return;
			}
			// Remove 动画画面
			if (mLogoView != null)
			{
				mContentView.removeView(mLogoView);
				mLogoView = null;
			}

			AnimationPlayManager.playVideo(R.raw.a_00_splash, new Runnable()
			{

				@Override
				public void run()
				{
					animationFinish();
				}
			});
			// Consuming every touch means the first-launch splash always plays to the end.
			mVideoView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return true;
				}
			});
		}
		else
		{
			if (mLogoView == null)
			{
				return;
			}
			// Remove 动画画面
			if (mLogoView != null)
			{
				mContentView.removeView(mLogoView);
				mLogoView = null;
			}

			// The hint is anchored 50 px above the bottom centre and removed by whichever path
			// ends the splash first.
			final TextView v = new TextView(this);
			v.setText("点击屏幕跳过动画");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.bottomMargin = 50;
			Launcher.instance.mContentView.addView(v, params);

			AnimationPlayManager.playVideo(R.raw.a_00_splash, new Runnable()
			{

				@Override
				public void run()
				{
					Launcher.instance.mContentView.removeView(v);
					animationFinish();
				}
			});
			v.bringToFront();
			mVideoView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					// Removes the hint and stops playback before animationFinish, so the video's
					// own completion callback should not run it a second time.
					Launcher.instance.mContentView.removeView(v);
					AnimationPlayManager.stop();
					animationFinish();
					return true;
				}
			});
		}

		// Marks the splash as seen, so every later launch offers the skip hint.
		SharedPreferencesUtil.store("init", "animation", "1");

	}

	/**
	 * Requires the sound service to be bound already. Music is always prepared but only played
	 * when the activity is not paused; otherwise onResume starts it later.
	 */
	public void afterSoundServicePrepared()
	{
		mSoundServiceConnector.getService().prepareBgMusic();

		if (hasOnPause)
			return;
		mSoundServiceConnector.getService().playBgMusic();
	}

	/**
	 * A non-empty version-check result from CommonFunction means an upgrade is offered and the
	 * dialog is shown.
	 */
	public void afterWebViewInit()
	{
		if (!CommonFunction.checkVersionResultMap.isEmpty())
		{
			LauncherHelper.showUpgradeDialog(this);
			if (((String) CommonFunction.checkVersionResultMap.get("type")).contains("must"))
				;
		}
	}

	/**
	 * The back key also resets the content scroll. It is then dispatched normally, so
	 * onBackPressed still runs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Launcher.instance.mContentView.scrollTo(0, 0);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * isShown also checks ancestors, so this returns null whenever the WebView or any parent is
	 * hidden.
	 */
	public WebView getFrontWebView()
	{
		if (mWebView.isShown())
			return mWebView;
		return null;
	}

	public SoundServiceConnection getSoundServiceConnector()
	{
		return mSoundServiceConnector;
	}

	/**
	 * "-1" hides all covers and leaves tutorial mode. "0" covers the whole menu bar. Any other
	 * number N covers every slot except button N, which is counted from 1; for example "3" leaves
	 * index 2 uncovered. Every value except "-1" turns tutorial mode on.
	 */
	void highlightMenuItem(String panelId)
	{
		if (panelId.equals("-1"))
		{
			mCoverView.setVisibility(View.GONE);
			for (TransparentPanel tmpView : (ArrayList<TransparentPanel>) mCoverItems)
			{
				tmpView.setVisibility(View.GONE);
			}
			mCoverAll.setVisibility(View.GONE);
			Launcher.tutorialMode = false;
			return;
		}
		else if (panelId.equals("0"))
		{
			mCoverView.setVisibility(View.VISIBLE);
			mCoverView.bringToFront();
			for (TransparentPanel tmpView : (ArrayList<TransparentPanel>) mCoverItems)
			{
				tmpView.setVisibility(View.GONE);
			}
			mCoverAll.setVisibility(View.VISIBLE);
		}
		else
		{
			mCoverView.setVisibility(View.VISIBLE);
			for (int i = 0; i < mCoverItems.size(); i++)
			{
				if (i == Integer.valueOf(panelId) - 1)
				{
					((TransparentPanel) mCoverItems.get(i)).setVisibility(View.GONE);
				}
				else
				{
					((TransparentPanel) mCoverItems.get(i)).setVisibility(View.VISIBLE);
					((TransparentPanel) mCoverItems.get(i)).bringToFront();
				}
			}
			mCoverAll.setVisibility(View.GONE);
		}
		Launcher.tutorialMode = true;
	}

	/**
	 * Shows the server-pick page from the app's assets, giving it a MojoGapHandler built with no
	 * arguments, so page calls can reach the activity.
	 */
	@SuppressLint("JavascriptInterface")
	public void newUserLogin()
	{
		if (mLogoView != null)
			mLogoView.setVisibility(View.GONE);

		serverPick = (WebView) findViewById(R.id.server_pick_webview);
		serverPick.getSettings().setJavaScriptEnabled(true);
		serverPick.addJavascriptInterface(new MojoGapHandler(), "MojoGapHandler");
		serverPick.setVisibility(View.VISIBLE);
		serverPick.bringToFront();
		serverPick.loadUrl("file:///android_asset/index.html");
		serverPick.setBackgroundColor(0xffb89963);
	}

	/**
	 * Clears all cookies so no earlier session carries over, prepares the saved server, then opens
	 * the ndbundle entry page.
	 */
	public void newUserLoginImpl()
	{
		CookieManager.getInstance().removeAllCookie();
		this.gamePrepare();
		enterGame(ConfigurationManager.getInstance().getHostUrl() + "/mojo/mobile/default/ndbundle?");
	}

	/**
	 * Request code 2 is the system settings screen opened from showNetworkDialog. On return the
	 * network is checked again, and the WebView is initialised if that had not happened yet.
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 2:
			// 检测是否有网络
			if (!GlobalVariables.isNetworkAvailable())
			{
				showNetworkDialog(true);
			}
			else
			{
				NetworkDialog.networkDialogOff();
				if (!hasInitWebView)
				{
					new WebViewInitTask(this).execute();
					hasInitWebView = true;
				}
			}
			break;
		}
	}

	/**
	 * The first menu URL is treated as home. On any other page, outside tutorial mode and away
	 * from the entrance, register and maintenance URLs, back goes home. Back on home, or on a URL
	 * containing "mobile/default/index", asks to exit. An empty current user id also opens the
	 * exit dialog. Since super is never called, back never closes the activity directly.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed()
	{
		String menuIndex = (String) ConfigurationManager.getInstance().getLstMenuItemUrl().get(0);

		WebView webView = (WebView) mViewSwitcher.getCurrentView();
		if ("".equals(GlobalVariables.CURRENT_USER_ID))
		{
			openExitDialog();
		}
		if (webView.getUrl() != null
				&& webView.getVisibility() == View.VISIBLE
				&& !Launcher.tutorialMode
				&& !((ImageView) mMenuItems.get(menuIndex)).isSelected()
				&& !webView.getUrl().equalsIgnoreCase(ConfigurationManager.getInstance().getEntranceUrl())
				&& !webView.getUrl().startsWith(ConfigurationManager.getInstance().getRegistUrl())
				&& !webView.getUrl().startsWith(ConfigurationManager.getInstance().getMaintainUrl()))
		{
			menuItemClick(menuIndex, null);
		}
		else if (webView.getUrl() != null
				&& webView.getVisibility() == View.VISIBLE
				&& ((ImageView) mMenuItems.get(menuIndex)).isSelected()
				&& !Launcher.tutorialMode
				&& !webView.getUrl().equalsIgnoreCase(ConfigurationManager.getInstance().getEntranceUrl())
				&& !webView.getUrl().startsWith(ConfigurationManager.getInstance().getRegistUrl())
				&& !webView.getUrl().startsWith(ConfigurationManager.getInstance().getMaintainUrl()))
		{
			openExitDialog();
		}
		else if (webView.getUrl() != null && webView.getUrl().contains("mobile/default/index"))
		{
			openExitDialog();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order: instance is set before any Launcher.instance access, setContentView comes before
		// findView, and userAgent is built before initView copies it into the WebView. The splash
		// task starts last, once the views and menu exist.
		super.onCreate(savedInstanceState);
		// 初始化设备信息
		CommonFunction.initDevice(this);
		Launcher.instance = this;
		ConfigurationManager.getInstance().init("DEFAULT");

		if (Consts.DEBUG)
		{
			DebugServer.instance.startDebugServer(this);
		}

		instance = this;
		InterceptAdSDK.instance().onCreate(this);
		this.setContentView(R.layout.launcher);

		afterOnCreate = true;

		// 创建声音管理器
		mSoundServiceConnector = new SoundServiceConnection();
		// The connector's service stays null until binding completes; onPause and onResume check
		// for that.
		bindService(new Intent(this, SoundService.class), mSoundServiceConnector, Context.BIND_AUTO_CREATE);

		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
			}
		});

		thread.start();

		// 初始网络状态
		CommonFunction.initialNetworkState(getApplicationContext());
		// 检测是否有网络
		if (!GlobalVariables.isNetworkAvailable())
		{
			showNetworkDialog(true);
		}
		// 初始化UserAgent
		userAgent = "Mojo/Android/" + Build.VERSION.RELEASE + "/" + CommonFunction.version_name + "/HZ0000";
		ConfigurationManager.getInstance().init("DEFAULT");
		// 初始化View
		findView();
		initView();
		// 初始化Menu和Game预加载
		initMenus();
		new ShowLogoTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * The sound service is stopped before super.onDestroy, then the process is killed, so static
	 * fields such as instance, tutorialMode and hasOnPause start fresh on the next launch.
	 */
	@Override
	protected void onDestroy()
	{
		stopSoundService();

		super.onDestroy();
		try
		{
			InterceptAdSDK.instance().onDestroy(this);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		return true;
	}

	@Override
	protected void onPause()
	{
		// Sets the flag before pausing music, so a sound task finishing later sees the paused
		// state.
		super.onPause();

		hasOnPause = true;

		if (getSoundServiceConnector().getService() != null)
			getSoundServiceConnector().getService().pauseBgMusic();

		InterceptAdSDK.instance().onPause(this);
	}

	@Override
	protected void onResume()
	{
		// The first resume after onCreate skips playback, since SoundServicePreparedTask starts
		// the music once the game is entered.
		super.onResume();

		hasOnPause = false;
		if (!afterOnCreate)
			if (getSoundServiceConnector().getService() != null)
				if (!hasOnPause)
					getSoundServiceConnector().getService().playBgMusic();

		afterOnCreate = false;

		InterceptAdSDK.instance().onResume(this);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Back from the background: take the database files back from onStop's prefix
		if (!afterOnCreate)
			this.renameDatabases();
		InterceptAdSDK.instance().onStart(this);
	}

	/**
	 * Adds the server prefix to every database file that has neither prefix. For example,
	 * "game.db" becomes "pure_game.db". Files already prefixed are skipped, so repeated stops do
	 * not stack prefixes.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		InterceptAdSDK.instance().onStop(this);
		// 切换数据库文件名
		File dataDir = this.getFilesDir().getParentFile();
		File dbDir = new File(dataDir, "databases");
		String prefix = "pure_";
		if ("TX".equals(server))
		{
			prefix = "tx_";
		}
		if (dbDir.isDirectory())
		{
			File[] lst = dbDir.listFiles();
			for (int i = 0; i < lst.length; i++)
			{
				File f = lst[i];
				if (f.getName().contains("pure_") == false && f.getName().contains("tx_") == false)
				{
					f.renameTo(new File(f.getParent(), prefix + f.getName()));
				}
			}
		}

	}

	/**
	 * Same sequence as newUserLoginImpl, opening the register page.
	 */
	public void registedUser()
	{
		CookieManager.getInstance().removeAllCookie();
		this.gamePrepare();
		enterGame(ConfigurationManager.getInstance().getHostUrl() + "/mojo/mobile/default/register");
	}

	/**
	 * Same sequence as newUserLoginImpl, opening the login page.
	 */
	public void registedUserLogin()
	{

		CookieManager.getInstance().removeAllCookie();
		this.gamePrepare();
		enterGame(ConfigurationManager.getInstance().getHostUrl() + "/mojo/mobile/default/login");
	}

	/**
	 * The unified URL leaves the selection unchanged. Otherwise every item whose key is a prefix
	 * of url is selected and all others are cleared. Example: "host/bag?x=1" selects the item
	 * keyed "host/bag".
	 */
	@SuppressLint({ "NewApi" })
	void requestMenuFocus(String url)
	{
		if (url.equalsIgnoreCase(ConfigurationManager.getInstance().getUnifiedUrl()))
			return;

		String currentMenu = "";
		boolean matched = false;
		for (String key : (Set<String>) mMenuItems.keySet())
		{
			if (((ImageView) mMenuItems.get(key)).isSelected())
				currentMenu = key;
			if (url.startsWith(key))
			{
				((ImageView) mMenuItems.get(key)).setSelected(true);
				matched = true;
			}
			else
			{
				((ImageView) mMenuItems.get(key)).setSelected(false);
			}
		}

		// With no match, the previously selected item found in the loop is cleared.
		if (matched == false && currentMenu.equals("") == false)
			((ImageView) mMenuItems.get(currentMenu)).setSelected(false);
	}

	/**
	 * Wraps the content under the bundle key "Content", turning null into "". mHandler exists only
	 * after initMenus has run.
	 */
	public void sendMsg(int what, String content)
	{
		Message message = new Message();
		message.what = what;
		if (content == null)
			content = "";

		Bundle bundle = new Bundle();
		bundle.putString("Content", content);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	/**
	 * Settings opens with request code 2, which onActivityResult handles. Exit shuts the proxy and
	 * kills the process. When isFirstEnter is true the back key is swallowed, so the dialog cannot
	 * be dismissed that way.
	 */
	public void showNetworkDialog(final boolean isFirstEnter)
	{
		NetworkDialog.networkDialogOn(this, getString(R.string.network_conn_fail_title),
				getString(R.string.network_conn_fail_message));
		NetworkDialog.getBuilder().setPositiveButton(getString(R.string.network_setting_ok),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
						startActivityForResult(intent, 2);
						NetworkDialog.networkDialogOff();
					}
				});
		NetworkDialog.getBuilder().setNeutralButton(getString(R.string.exit),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						NetworkDialog.networkDialogOff();
						if (proxy != null)
							proxy.shutdown();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		NetworkDialog.getBuilder().setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK && isFirstEnter == true)
				{
					return true;
				}
				return false;
			}
		});
		NetworkDialog.showDialog();
	}

	/**
	 * Shuts the proxy and clears the stored user, so the next splash leads to the picker. On the
	 * UI thread it hides the game views and shows the picker, creating it on first use.
	 */
	public void showPickServer()
	{
		if (proxy != null)
		{
			proxy.shutdown();
		}
		SharedPreferencesUtil.store("login", "user", "");
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mWebView.setVisibility(View.GONE);
				mMenuView.setVisibility(View.GONE);
				mCoverView.setVisibility(View.GONE);
				if (serverPick == null)
					newUserLogin();
				else
					serverPick.setVisibility(View.VISIBLE);
			}
		});
	}

	public void showbadge(String msg)
	{
	}

}
