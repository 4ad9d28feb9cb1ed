/*
 * Calls MojoGapHandler, the bridge object bound to the launcher's web views, the way page script
 * would. The checks then cover the menu bar, the tutorial covers, preferences, videos, started
 * intents, cookies, sounds and requests recorded by StandInServer. Many bridge calls post their
 * work to the main thread, so the test idles the main looper after each one before it asserts.
 * Private fields of the sound service and the launcher are read by reflection because they have no
 * accessor. Tests that change static state, such as the default Locale or Consts.DEBUG, restore it
 * in a finally block so later tests see the usual values.
 */
package com.dornetia.mojodroid.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.dornetia.mojodroid.debug.DebugServer;
import com.dornetia.mojodroid.gap.MojoGapHandler;
import com.dornetia.mojodroid.service.SoundService;
import com.dornetia.mojodroid.util.AnimationPlayManager;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.view.BadgeImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class BridgeTest extends AppTest {

    /**
     * Reads the private background-music player. The music test compares identities to show that a
     * player is replaced after an error, and expects null once music is disabled.
     */
    private static MediaPlayer music(SoundService sound) {
        return ReflectionHelpers.getField(sound, "mBgMusicPlayer");
    }

    /**
     * Reads the effects pool so its shadow can mark sounds as loaded and report which resources
     * were played.
     */
    private static SoundPool effects(SoundService sound) {
        return ReflectionHelpers.getField(sound, "mEfSoundPlayer");
    }

    /**
     * Returns the resource id that a menu item's current drawable was built from. This works
     * because every menu child is an ImageView (a BadgeImageView).
     */
    private int icon(int index) {
        return shadowOf(((ImageView) launcher.mMenuView.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Page callbacks are delivered as javascript: URLs, so this one accessor checks both page
     * loads and calls back into the page.
     */
    private String lastUrl() {
        return shadowOf(launcher.mWebView).getLastLoadedUrl();
    }

    @Test
    public void menuBarClicksCoversAndIcons() {
        login();
        MojoGapHandler gap = gap(launcher.mWebView);
        assertEquals(6, launcher.mMenuView.getChildCount());
        int[] icons = {R.drawable.menu_item_1, R.drawable.menu_item_2, R.drawable.menu_item_3,
                R.drawable.menu_item_4, R.drawable.menu_item_5, R.drawable.menu_item_6};
        for (int i = 0; i < 6; i++) {
            assertTrue(launcher.mMenuView.getChildAt(i) instanceof BadgeImageView);
            assertEquals(icons[i], icon(i));
        }
        // Clicking the third item loads the rob page and leaves that item as the only selected
        // one.
        launcher.mMenuView.getChildAt(2).performClick();
        assertEquals("http://localhost:8080/mojo/mobile/rob", lastUrl());
        for (int i = 0; i < 6; i++)
            assertEquals(i == 2, launcher.mMenuView.getChildAt(i).isSelected());

        // Highlighting item 0 shows the full cover. While it is up, clicking item 4 loads nothing
        // and the last URL does not change.
        gap.highlightMenuItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, launcher.mCoverAll.getVisibility());
        launcher.mMenuView.getChildAt(4).performClick();
        assertEquals("http://localhost:8080/mojo/mobile/rob", lastUrl());

        // A highlight argument of 2 takes down the full cover and hides only the per-item cover at
        // index 1. In tutorial mode, a click on that item calls the page's tutorialCallback and
        // does not open a page.
        gap.highlightMenuItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, launcher.mCoverAll.getVisibility());
        List<View> covers = ReflectionHelpers.getField(launcher, "mCoverItems");
        for (int i = 0; i < 6; i++)
            assertEquals(i == 1 ? View.GONE : View.VISIBLE, covers.get(i).getVisibility());
        launcher.mMenuView.getChildAt(1).performClick();
        assertEquals("javascript:Mojo.gap.tutorialCallback()", lastUrl());

        // An index of -1 ends the tutorial: the cover view is hidden and Launcher.tutorialMode is
        // cleared.
        gap.highlightMenuItem(-1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, launcher.mCoverView.getVisibility());
        assertFalse(Launcher.tutorialMode);

        // Lock flags are passed as the strings "1" and "0". They swap an icon between its plain
        // variant and its _lock variant.
        gap.lockRob("1");
        gap.lockBattle("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.menu_item_3_lock, icon(2));
        assertEquals(R.drawable.menu_item_4_lock, icon(3));
        gap.lockRob("0");
        gap.showMallIcon("new");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.menu_item_3, icon(2));
        assertEquals(R.drawable.menu_item_6_new, icon(5));
        gap.hideMallIcon("new");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.menu_item_6, icon(5));
        // A call to hideMallIcon with no argument also clears a badge that was set with "new", and
        // showMallIcon with no argument sets the "new" icon again.
        gap.showMallIcon("new");
        gap.hideMallIcon();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.menu_item_6, icon(5));
        gap.showMallIcon();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.menu_item_6_new, icon(5));
    }

    @Test
    public void bridgeServicesAnswerThePage() throws Exception {
        login();
        MojoGapHandler gap = gap(launcher.mWebView);
        gap.disableAnimation();
        gap.enablePushMessage();
        gap.disableEffectSound();
        // These setting calls write to preferences synchronously, so the values can be read back
        // with no looper idle.
        SharedPreferences settings = launcher.getSharedPreferences("settings", 0);
        assertTrue(settings.getBoolean("animation", false));
        assertFalse(settings.getBoolean("pushmessage", true));
        assertFalse(CommonFunction.getSettings(launcher, "effectsound"));

        // The channel id and page version come back asynchronously, as a javascript: callback
        // loaded into the main web view.
        gap.getChannelId();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:Mojo.gap.getChannelIdCallback('mojo_channelid', 'HZ0000')", lastUrl());
        gap.getPageVersion();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:Mojo.gap.getPageVersionCallback('mojo_pageVersion','1.0');", lastUrl());
        // getSystemProperty returns its value directly, with no callback. It works on the bridge
        // of either web view and returns the given default for an unknown key.
        assertEquals(Build.MODEL, gap(launcher.serverPick).getSystemProperty("mojo_model", "none"));
        assertEquals(Build.MODEL, gap.getSystemProperty("mojo_model", "x"));
        assertEquals("none", gap(launcher.serverPick).getSystemProperty("mojo_unknown", "none"));

        // Each row pairs a case number with the raw video that the matching bridge call must
        // start.
        int[][] plays = {{1, R.raw.a_00_splash}, {2, R.raw.v_01_niudan_4}, {3, R.raw.v_02_composite},
                {4, R.raw.v_04_rob}, {5, R.raw.v_03_intensify}};
        for (int[] play : plays) {
            // Reset before every call, so the timestamp left by the previous play cannot affect
            // the next one.
            AnimationPlayManager.TIME_STAMP_PREVIOUS = 0;
            switch (play[0]) {
                case 1: gap.play(); break;
                case 2: gap.playNiuDanAnimation(4); break;
                case 3: gap.playCompositeAnimation("a", "b"); break;
                case 4: gap.playRobAnimation(); break;
                default: gap.rebirthAnimationPlay(); break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("android.resource://" + launcher.getPackageName() + "/" + play[1],
                    shadowOf(launcher.mVideoView).getVideoURIString());
        }
        // playBattleAnimation must leave the video URI exactly as the previous play set it.
        String before = shadowOf(launcher.mVideoView).getVideoURIString();
        gap.playBattleAnimation("a", "b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, shadowOf(launcher.mVideoView).getVideoURIString());

        gap.ratingInGooglePlay();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        gap.openurl("http://www.gamehost.example/news");
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.gamehost.example/news", view.getDataString());
        gap.openurl("/mojo/help");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.gamehost.example:80/mojo/help", shadowOf(launcher).getNextStartedActivity().getDataString());
        // With activity checking on, an intent that no activity resolves makes startActivity
        // throw. The test passes only if openurl copes with that, and checking is switched off
        // again right after.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        gap.openurl("/mojo/help");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        gap.openForum("http://forum.example/");
        assertEquals("http://forum.example/", shadowOf(launcher).getNextStartedActivity().getDataString());
        gap.openurl("mojo_market");
        assertTrue(shadowOf(launcher).getNextStartedActivity().getDataString().startsWith("market://details"));

        // clearCache must delete files nested under cache/mojo in the app folder.
        File cached = new File(appFolder(), "cache/mojo/a.png");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        gap.clearCache();
        assertFalse(cached.exists());

        CookieManager.getInstance().setCookie("http://localhost:8080", "sid=1");
        gap.clearLoginCookie();
        assertFalse(CookieManager.getInstance().hasCookies());

        // WebView exposes a method to page script only if it carries @JavascriptInterface, so
        // losing the annotation would make hardwareAccel unreachable from the page.
        assertTrue(MojoGapHandler.class.getMethod("hardwareAccel", String.class).isAnnotationPresent(JavascriptInterface.class));
        // "0" sets the web view to a software layer and "1" sets it to a hardware layer.
        gap.hardwareAccel("0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.LAYER_TYPE_SOFTWARE, launcher.mWebView.getLayerType());
        gap.hardwareAccel("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.LAYER_TYPE_HARDWARE, launcher.mWebView.getLayerType());

        // The registration request has already been recorded when the call returns, so no wait is
        // needed.
        gap.bindPlayerIdToDevice("p9");
        assertTrue(StandInServer.requestsTo("/mojo/gcm/regist").get(0).body.contains("userid=p9"));
    }

    @Test
    public void currencySymbolIsBlankForYuanOnly() {
        // The default Locale is JVM-wide, so it is saved here and restored in finally to keep
        // other tests unaffected.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            // A China locale gives an empty string. A US locale gives the currency code "USD", not
            // a symbol.
            assertEquals("", CommonFunction.getLocaleCurrencySymbol(RuntimeEnvironment.getApplication()));
            Locale.setDefault(Locale.US);
            assertEquals("USD", CommonFunction.getLocaleCurrencySymbol(RuntimeEnvironment.getApplication()));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void musicFollowsTheActivityAndEffectsLoadThenPlay() {
        // Gives every data source a 1000 ms duration so that the shadow player accepts any source
        // and can play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        login();
        SoundService sound = launcher.getSoundServiceConnector().getService();
        // Music starts asynchronously after login, so the test polls until a player exists and is
        // playing.
        waitUntil(() -> music(sound) != null && music(sound).isPlaying());
        controller.pause();
        assertFalse(music(sound).isPlaying());
        controller.resume();
        assertTrue(music(sound).isPlaying());
        MediaPlayer failed = music(sound);
        // After the error listener fires, the service must hold a new player, and pause and resume
        // must still work with that replacement.
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(music(sound) != failed);
        controller.pause();
        controller.resume();

        MojoGapHandler gap = gap(launcher.mWebView);
        // "a_12_action_do.mp3" maps to R.raw.s_12_action_do. A play before the pool reports that
        // sound as loaded plays nothing, and the same call plays it once it has loaded.
        gap.playSound("a_12_action_do.mp3");
        assertFalse(shadowOf(effects(sound)).wasResourcePlayed(R.raw.s_12_action_do));
        shadowOf(effects(sound)).notifyResourceLoaded(R.raw.s_12_action_do, true);
        gap.playSound("a_12_action_do.mp3");
        assertTrue(shadowOf(effects(sound)).wasResourcePlayed(R.raw.s_12_action_do));

        // Once music is disabled, unblockbgmusic must not bring a player back.
        gap.disableBgMusic();
        gap.unblockbgmusic();
        assertTrue(music(sound) == null);
        gap.disableEffectSound();
        // Clears the plays recorded so far, so that only a play made after disabling effects would
        // count.
        shadowOf(effects(sound)).clearPlayed();
        gap.playSound("a_12_action_do.mp3");
        assertFalse(shadowOf(effects(sound)).wasResourcePlayed(R.raw.s_12_action_do));
    }

    @Test
    public void debugCommandFileRunsItsCommands() throws Exception {
        // Consts.DEBUG is static. The finally block clears it and stops the debug server so that
        // neither the flag nor the server carries over into later tests.
        Consts.DEBUG = true;
        try {
            login();
            File command = new File(launcher.getFilesDir(), "command");
            // Written as UTF-8 so the toast text comes back as the same characters.
            Files.write(command.toPath(), "toast 你好".getBytes("UTF-8"));
            waitUntil(() -> "你好".equals(ShadowToast.getTextOfLatestToast()));
            DebugServer.instance.stopServer();
            DebugServer.instance.startDebugServer(launcher);
            Files.write(command.toPath(), "execjs f()".getBytes());
            // Moving the modification time forward makes the rewritten file look newer than the
            // last command run, even if both writes fall within the same second.
            command.setLastModified(command.lastModified() + 5000);
            waitUntil(() -> "javascript:f()".equals(lastUrl()));
            Files.write(command.toPath(), "listfiles".getBytes());
            command.setLastModified(command.lastModified() + 5000);
            // listfiles logs file names under the tag "debug", and frames.txt must be among them.
            waitUntil(() -> ShadowLog.getLogsForTag("debug").stream().anyMatch(l -> l.msg.equals("frames.txt")));
        } finally {
            Consts.DEBUG = false;
            DebugServer.instance.stopServer();
        }
    }
}
