/*
 * Checks the upgrade offer and DownloadService against StandInServer: a test sets the server's
 * static answer fields, logs in or starts the Launcher, then waits for the dialog, started
 * activity, file, toast or notification that should follow. Upgrade downloads are followed by
 * watching UpgradeManager's nested threads; DownloadService is created and bound directly. The
 * last two tests check how the page-version answer lands in CommonFunction's fields.
 */
package com.dornetia.mojodroid.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dornetia.mojodroid.service.DownloadService;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.UpgradeManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class UpgradeTest extends AppTest {

    @After
    public void noUpgrade() {
        // clientVersion is static and outlives the test, so it goes back to the empty default
        // before the next test logs in.
        StandInServer.clientVersion = "";
    }

    private AlertDialog dialogTitled(String title) {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The title is a CharSequence, so it is turned into a String first; equals would fail
            // on a styled text of the same characters.
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void acceptedUpgradeDownloadsTheApkAndInstallsIt() {
        StandInServer.clientVersion = "mojo_need,http://www.gamehost.example/download/client.apk,2";
        login();
        AlertDialog offer = dialogTitled("版本更新");
        assertEquals("以后再说", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Threads nested in UpgradeManager before the click; once none but these remain, the
        // download that the click started has ended.
        Set<Thread> before = workers();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil(() -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> before.containsAll(workers()));
        Intent install = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The apk lands in the app folder's upgrade directory as UPGRADE_FILE_NAME plus "_v" and
        // the version, and its length must equal apkSize (4096 by default).
        assertEquals(new File(appFolder(), "upgrade/" + UpgradeManager.UPGRADE_FILE_NAME + "_v2.apk"), apk);
        assertEquals(StandInServer.apkSize, apk.length());

        // A reopened offer that is accepted must start an activity for a result again.
        progress.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LauncherHelper.showUpgradeDialog(launcher);
        dialogTitled("版本更新").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(launcher).peekNextStartedActivityForResult() != null);

        UpgradeManager.prepareUpgradeFolder("com.example.none");
        assertTrue(new File(UpgradeManager.getUpgradeFolder("com.example.none")).isDirectory());
    }

    /** The upgrade download threads now alive. */
    private static Set<Thread> workers() {
        Set<Thread> found = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        // Keeps only threads whose class name begins with UpgradeManager's plus "$", that is
        // classes nested in it, such as an anonymous UpgradeManager$1.
        found.removeIf(t -> !t.getClass().getName().startsWith(UpgradeManager.class.getName() + "$"));
        return found;
    }

    @Test
    public void mustUpgradeExitsWhenRefusedAndABadDownloadOffersRetry() {
        StandInServer.clientVersion = "mojo_must,http://www.gamehost.example/missing/client.apk";
        login();
        AlertDialog offer = dialogTitled("版本更新");
        assertEquals("退出", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AlertDialog retry = dialogTitled("更新下载失败");
        assertEquals("重新下载", retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(new File(appFolder(), "upgrade/" + UpgradeManager.UPGRADE_FILE_NAME + "_v1.apk").exists());

        LauncherHelper.showUpgradeDialog(launcher);
        dialogTitled("版本更新").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button of a must-upgrade offer finishes the Launcher.
        waitUntil(launcher::isFinishing);
    }

    /**
     * Creates the service without starting it and reaches the instance through its binder, as a
     * bound client would.
     */
    private DownloadService bindDownloadService() {
        DownloadService created = Robolectric.buildService(DownloadService.class).create().get();
        return ((DownloadService.DownLoadServiceBinder) created.onBind(new Intent())).getService();
    }

    @Test
    public void downloadServiceNotifiesDownloadsAndInstalls() {
        start();
        DownloadService service = bindDownloadService();
        service.startDownLoad(launcher, "http://www.gamehost.example/download/game.apk", "game.apk", false, "need");
        NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(R.layout.custom_notification, shadowOf(nm).getNotification(18).contentView.getLayoutId());

        // The service itself starts the install activity when the download is done, and must then
        // leave no notification.
        waitUntil(() -> shadowOf(service).peekNextStartedActivity() != null);
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(appFolder(), "download/game.apk");
        assertEquals("file://" + apk.getPath(), install.getDataString());
        assertEquals(StandInServer.apkSize, apk.length());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void downloadServiceErrorClearsTheFolderAndToasts() throws Exception {
        start();
        // A leftover .tmp file in the download folder: a failed download must clear the folder, so
        // the file vanishing shows the failure was handled.
        File stale = new File(appFolder(), "download/old.apk.tmp");
        stale.getParentFile().mkdirs();
        stale.createNewFile();
        bindDownloadService().startDownLoad(launcher, "http://unknown.invalid/game.apk", "game.apk", false, "need");
        waitUntil(() -> !stale.exists());
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        DownloadService service = bindDownloadService();
        service.startDownLoad(launcher, "http://www.gamehost.example/missing/game.apk", "game.apk", false, "need");
        waitUntil(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        // Idling the main looper runs these three messages in order; afterwards notification 18
        // must still be posted.
        service.handler.obtainMessage(1, 100, 60).sendToTarget();
        service.handler.obtainMessage(3).sendToTarget();
        service.handler.obtainMessage(1, 100, 30).sendToTarget();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(nm).getNotification(18));
    }

    @Test
    public void pageVersionsArePreloadedThroughTheProxyWithProgress() {
        login();
        // The progress label must reach 100% before it is hidden and the tips shown.
        waitUntil(() -> CommonFunction.pb != null && "正在加载资源 ... 100%".equals(CommonFunction.pb.getText()));
        waitUntil(() -> launcher.mTips.getVisibility() == View.VISIBLE && CommonFunction.pb.getVisibility() == View.GONE);
        assertEquals("k1", CommonFunction.ki);
        assertEquals("2", CommonFunction.remotePageVersions.get("yes"));
        assertEquals(4, CommonFunction.remotePageVersions.size());
        assertFalse(StandInServer.requestsTo("/mojo/min/serve/g/homeJs/lm/1?v=0.1").isEmpty());
        assertFalse(StandInServer.requestsTo("/mojo/mobile/home").isEmpty());
    }

    @Test
    public void kiIsOneWhenTheServerGivesNone() {
        // An answer without a ki pair; finally puts back the default because the field is static.
        StandInServer.pageVersions = "home=3";
        try {
            login();
            waitUntil(() -> "1".equals(CommonFunction.ki));
            assertNotNull(CommonFunction.remotePageVersions.get("home"));
        } finally {
            StandInServer.pageVersions = "home=2,homeCss=1,homeJs=1,ki=k1";
        }
    }
}
