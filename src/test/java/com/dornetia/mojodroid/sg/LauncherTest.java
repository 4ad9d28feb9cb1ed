/*
 * Drives the launcher through its start-up and navigation flows: the logo, the intro video, server
 * pick, login and register, back navigation and the handling of lost network. Each test builds a
 * fresh activity through start() or login(), then moves it on with clicks, bridge calls, lifecycle
 * steps and connectivity broadcasts. Because many steps finish asynchronously, the tests poll with
 * waitUntil or idle the main looper before asserting. The state they read comes from the
 * launcher's public views, the "login" preferences, ConfigurationManager, NetworkDialog and
 * GlobalVariables. Whether local port 8080 accepts a connection shows whether the game session is
 * still running.
 */
package com.dornetia.mojodroid.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornetia.mojodroid.config.ConfigurationManager;
import com.dornetia.mojodroid.util.GlobalVariables;
import com.dornetia.mojodroid.util.NetworkDialog;

import java.io.File;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class LauncherTest extends AppTest {

    /**
     * Returns the last URL loaded into the given web view.
     */
    private static String loaded(android.webkit.WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void firstStartShowsLogoThenIntroThenServerPick() {
        start();
        // At first start, the newest child of the content view is the logo.
        ImageView logo = (ImageView) launcher.mContentView.getChildAt(launcher.mContentView.getChildCount() - 1);
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        waitUntil(() -> launcher.mVideoView.getVisibility() == View.VISIBLE);
        // A null URI is passed through as null, so a missing video fails the assertion cleanly and
        // does not throw.
        assertEquals(Uri.parse("android.resource://" + launcher.getPackageName() + "/" + R.raw.a_00_splash),
                shadowOf(launcher.mVideoView).getVideoURIString() == null ? null
                        : Uri.parse(shadowOf(launcher.mVideoView).getVideoURIString()));
        finishIntro();
        assertEquals(View.VISIBLE, launcher.mTips.getVisibility());
        // The tips view must sit at a lower child index than the view switcher, so it is drawn
        // beneath it.
        assertTrue(launcher.mContentView.indexOfChild(launcher.mTips) < launcher.mContentView.indexOfChild(launcher.mViewSwitcher));
        launcher.mContentView.performClick();

        assertEquals(View.VISIBLE, launcher.serverPick.getVisibility());
        assertEquals("file:///android_asset/index.html", loaded(launcher.serverPick));
        // The server-pick page is a local asset with the bridge attached to its web view.
        assertNotNull(gap(launcher.serverPick));
    }

    @Test
    public void laterStartOffersSkipAndReturningUserEntersGame() {
        start();
        finishIntro();
        // The first activity is destroyed. A saved user then makes the next start behave as a
        // returning user.
        controller.pause().stop().destroy();
        launcher.getSharedPreferences("login", 0).edit().putString("user", "u1").commit();

        start();
        waitUntil(() -> launcher.mVideoView.getVisibility() == View.VISIBLE);
        // On later starts, a skip hint is added as the newest child.
        TextView hint = (TextView) launcher.mContentView.getChildAt(launcher.mContentView.getChildCount() - 1);
        assertEquals("点击屏幕跳过动画", hint.getText().toString());
        // Any touch on the video skips it, and a null event is accepted.
        shadowOf(launcher.mVideoView).getOnTouchListener().onTouch(launcher.mVideoView, null);
        assertEquals(View.GONE, launcher.mVideoView.getVisibility());

        launcher.mContentView.performClick();
        waitUntil(() -> launcher.mWebView.getVisibility() == View.VISIBLE);
        // A returning user goes straight to the game's mobile page without passing server pick.
        assertEquals("http://localhost:8080/mojo/mobile", loaded(launcher.mWebView));
    }

    @Test
    public void loginAndRegisterLoadTheChosenServer() throws Exception {
        start();
        finishIntro();
        launcher.mContentView.performClick();
        // The test creates pure_game.db before login. After login, game.db must exist. Stopping
        // the activity keeps pure_game.db, and a restart produces game.db again.
        File db = new File(launcher.getFilesDir().getParentFile(), "databases/pure_game.db");
        db.getParentFile().mkdirs();
        db.createNewFile();

        gap(launcher.serverPick).login(true);
        waitUntil(() -> launcher.mWebView.getVisibility() == View.VISIBLE);
        assertEquals("http://localhost:8080/mojo/mobile/default/login", loaded(launcher.mWebView));
        assertEquals("DEFAULT", launcher.getSharedPreferences("login", 0).getString("server", ""));
        assertEquals("www.gamehost.example", ConfigurationManager.getInstance().getProxyBackendServer());
        assertTrue(new File(db.getParentFile(), "game.db").exists());
        controller.pause().stop();
        assertTrue(db.exists());
        controller.restart().resume();
        assertTrue(new File(db.getParentFile(), "game.db").exists());
        Intent appStart = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.dornetia.redpush.appstart", appStart.getAction());
        // Connecting to local port 8080 only checks that something accepts connections there while
        // the game runs.
        new Socket("127.0.0.1", 8080).close();

        gap(launcher.mWebView).selectServer("http://localhost:8080/mojo/mobile/home");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://localhost/mojo/mobile/home", loaded(launcher.mWebView));

        gap(launcher.mWebView).toPickServer();
        assertEquals(View.VISIBLE, launcher.serverPick.getVisibility());
        // Going back to server pick clears the saved user to an empty string.
        assertEquals("", launcher.getSharedPreferences("login", 0).getString("user", "x"));

        gap(launcher.serverPick).regist(false);
        waitUntil(() -> launcher.mWebView.getVisibility() == View.VISIBLE);
        assertEquals("http://localhost:8080/mojo/mobile/default/register", loaded(launcher.mWebView));
        // Starting the register page shows the full cover and switches the stored server and the
        // proxy backend to TX.
        shadowOf(launcher.mWebView).getWebViewClient().onPageStarted(launcher.mWebView,
                ConfigurationManager.getInstance().getRegistUrl(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, launcher.mCoverAll.getVisibility());
        assertEquals("TX", launcher.getSharedPreferences("login", 0).getString("server", ""));
        assertEquals("tx.gamehost.example", ConfigurationManager.getInstance().getProxyBackendServer());
    }

    @Test
    public void backGoesToFirstMenuThenAsksToExit() {
        login();
        gap(launcher.mWebView).bindUser("u1");
        launcher.mMenuView.getChildAt(1).performClick();
        assertEquals("http://localhost:8080/mojo/mobile/card", loaded(launcher.mWebView));

        // The first back press from another menu page returns to the home page and selects item 0,
        // with no dialog.
        launcher.onBackPressed();
        assertEquals("http://localhost:8080/mojo/mobile/home", loaded(launcher.mWebView));
        assertTrue(launcher.mMenuView.getChildAt(0).isSelected());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launcher.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(exit).getTitle().toString());
        // Confirming exit finishes the activity. Port 8080 must then stop accepting connections,
        // and the test polls until a connect attempt fails.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(launcher::isFinishing);
        waitUntil(() -> {
            try {
                new Socket("127.0.0.1", 8080).close();
                return false;
            } catch (Exception refused) {
                return true;
            }
        });
    }

    @Test
    public void noNetworkShowsTheNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network at launch, the network dialog appears and the availability flag is
        // false.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        AlertDialog dialog = NetworkDialog.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络设置", shadowOf(dialog).getTitle().toString());
        assertEquals("设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertFalse(GlobalVariables.isNetworkAvailable());
        // Dismisses the dialog so that the later check sees a dialog shown anew.
        NetworkDialog.networkDialogOff();

        shadowOf(cm).setActiveNetworkInfo(wifi());
        // Connectivity broadcasts update GlobalVariables' availability flag in both directions.
        launcher.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GlobalVariables.isNetworkAvailable());
        shadowOf(cm).setActiveNetworkInfo(null);
        launcher.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GlobalVariables.isNetworkAvailable());

        // Starting a page load while offline shows the network dialog again.
        shadowOf(launcher.mWebView).getWebViewClient().onPageStarted(launcher.mWebView,
                "http://localhost:8080/mojo/mobile/home", null);
        assertTrue(NetworkDialog.getDialog().isShowing());
    }
}
