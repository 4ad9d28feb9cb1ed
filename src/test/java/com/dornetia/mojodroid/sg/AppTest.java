/*
 * Base class for Robolectric tests of Launcher. Before each test it resets static dialog and
 * version state that would otherwise carry over from earlier tests, mounts external storage,
 * grants the phone-state permission, supplies a connected Wi-Fi network and registers
 * SoundService's binder so Launcher's bind succeeds. Subclasses call start or login, then use
 * waitUntil to run the main looper until the state they expect appears. After each test the
 * AsyncTask serial queue is drained and the launcher's proxy shut down.
 */
package com.dornetia.mojodroid.sg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dornetia.mojodroid.gap.MojoGapHandler;
import com.dornetia.mojodroid.service.SoundService;
import com.dornetia.mojodroid.util.AnimationPlayManager;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.NetworkDialog;
import com.dornetia.mojodroid.util.ShowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Starts Launcher as the launcher intent does, with the stand-ins up and SoundService bindable. */
public abstract class AppTest {
    /**
     * Set by start and available to subclasses for later lifecycle steps.
     */
    protected ActivityController<Launcher> controller;
    protected Launcher launcher;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once per test class, before any launcher starts.
        StandInServer.start();
    }

    @Before
    public void resetStatics() throws Exception {
        // Reflection is used because these dialog fields are static and would otherwise carry a
        // dialog from one test into the next.
        setStatic(ShowDialog.class, "builder", null);
        setStatic(ShowDialog.class, "alertDialog", null);
        setStatic(NetworkDialog.class, "builder", null);
        setStatic(NetworkDialog.class, "alertDialog", null);
        // Other static state Launcher reads is returned to its starting values as well.
        AnimationPlayManager.TIME_STAMP_PREVIOUS = 0;
        Launcher.tutorialMode = false;
        // Emptied, so no upgrade type is left over from an earlier test.
        CommonFunction.checkVersionResultMap.clear();
        CommonFunction.ki = null;
        // Mounted storage lets createProxyServer make its cache folder under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The connectivity service reports wifi() as the active network, so connection checks
        // pass.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi());
        // A real SoundService is created and its binder handed out for any bind to SoundService,
        // so SoundServiceConnection receives the ServiceBinder it casts to.
        SoundService sound = Robolectric.buildService(SoundService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SoundService.class),
                new ComponentName(app, SoundService.class), sound.onBind(null));
    }

    /** A connected Wi-Fi network, as a device reports it. */
    protected static NetworkInfo wifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // getTypeName then returns WIFI, as on a device.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        return wifi;
    }

    @After
    public void finishTasks() {
        // A marker queued behind any pending AsyncTask work on the serial executor; once it has
        // run, everything queued before it has finished.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitUntil(() -> done.getCount() == 0);
        // Guarded because a test may never start a launcher, or the launcher may not have built
        // its proxy.
        if (launcher != null && launcher.proxy != null)
            launcher.proxy.shutdown();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // A null receiver sets the static field.
        f.set(null, value);
    }

    protected Launcher start() {
        // setup runs create, start, postCreate, resume and visible, as a real launch would.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        return launcher;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs queued main-thread tasks; the 20 ms sleep below gives background threads
            // time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // Tested after the condition, so a condition that already holds never times out.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The bridge object Launcher registered on a web view, as a page's window.MojoGapHandler. */
    protected static MojoGapHandler gap(WebView view) {
        return (MojoGapHandler) shadowOf(view).getJavascriptInterface("MojoGapHandler");
    }

    /** Starts, plays the intro and logs in to the default server from the server-pick page. */
    protected Launcher login() {
        start();
        finishIntro();
        launcher.mContentView.performClick();
        // Calls login on the server-pick view's bridge object directly, as its page script would.
        gap(launcher.serverPick).login(true);
        // Login counts as done once the game web view is visible.
        waitUntil(() -> launcher.mWebView.getVisibility() == View.VISIBLE);
        return launcher;
    }

    /** The game's folder on external storage. */
    protected File appFolder() {
        // The same folder inside which createProxyServer makes the cache folder.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + launcher.getPackageName());
    }

    /** Plays the intro to its end, as the video view's completion does. */
    protected void finishIntro() {
        // The completion listener exists only once Launcher has set up the video, so the wait
        // covers that setup.
        waitUntil(() -> shadowOf(launcher.mVideoView).getOnCompletionListener() != null);
        shadowOf(launcher.mVideoView).getOnCompletionListener().onCompletion(null);
        // Idles once more so work posted by the completion handler runs before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
