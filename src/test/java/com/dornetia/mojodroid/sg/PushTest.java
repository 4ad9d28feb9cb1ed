/*
 * Covers the push service started at app launch, the device-info sync started by binding a user,
 * and install-referrer tracking, all against StandInServer. The push test runs the service, waits
 * for its websocket, pushes two messages and checks that they merge into one notification. It then
 * checks that destroying the service unregisters its receiver and closes the socket. The sync test
 * decrypts the posted body with AESCoder to read its fields.
 */
package com.dornetia.mojodroid.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import com.dornetia.androiddeviceinfolib.AESCoder;
import com.dornetia.androiddeviceinfolib.DeviceInfoSync;
import com.dornetia.mojodroid.task.DeviceInfoSyncTask;
import com.dornetia.redpush.RedPushService;
import com.dornetia.redpush.resource.RedPushResource;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class PushTest extends AppTest {

    @Test
    public void appStartRunsThePushServiceAndAPushedTextBecomesOneNotification() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may start first, so started intents are skipped until the one for
        // RedPushService.
        while (!RedPushService.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(app).getNextStartedService();
        ServiceController<RedPushService> push = Robolectric.buildService(RedPushService.class, started).create().startCommand(0, 1);
        // The service is started twice, and it must be running in the foreground with a non-zero
        // notification id.
        push.startCommand(0, 2);
        assertTrue(shadowOf(push.get()).getLastForegroundNotificationId() != 0);
        try {
            waitUntil(() -> push.get().wsc != null && push.get().wsc.isConnected());
            waitUntil(() -> !StandInServer.requestsTo("/gaas-pns-conection/api/v1/message/").isEmpty());
            // The websocket path must end with REDPUSH_UUID.
            assertTrue(StandInServer.pushConnections.contains("/gaas-pns-connection/v1/websocket/" + RedPushService.REDPUSH_UUID));
            assertTrue(Math.abs(RedPushService.timeBlance) < 60000);

            // The pushed frame is a JSON array of two JSON strings, each holding an aps.alert.
            StandInServer.push("[\"{\\\"aps\\\":{\\\"alert\\\":\\\"A\\\"}}\",\"{\\\"aps\\\":{\\\"alert\\\":\\\"B\\\"}}\"]");
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            waitUntil(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> shadowOf(n).getContentText() != null));
            List<Notification> posted = shadowOf(nm).getAllNotifications();
            // The foreground notification has no content text, so it is filtered out. The two
            // alerts A and B must then appear as the single text "AB".
            posted.removeIf(n -> shadowOf(n).getContentText() == null);
            assertEquals(1, posted.size());
            assertEquals("AB", shadowOf(posted.get(0)).getContentText().toString());
        } finally {
            push.destroy();
        }
        // After destroy, no receiver is left for the net-change action.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(RedPushResource.getPushNetChangeAction())).isEmpty());
        waitUntil(() -> ShadowLog.getLogsForTag("ww").stream().anyMatch(l -> l.msg.endsWith("ws----close")));
        // The close is logged before the service finishes tearing down, so a short pause comes
        // before seService is expected to be null.
        Thread.sleep(500);
        assertNull(push.get().seService);
    }

    @Test
    public void bindUserSyncsTheEncryptedDeviceInfoAndTheTaskPostsItsForm() throws Exception {
        login();
        gap(launcher.mWebView).bindUser("玩家42", "name", "3");
        // The sync flag becoming true is the signal that the device post has completed.
        waitUntil(() -> launcher.getSharedPreferences("deviceinfo_sync", 0).getBoolean("sync", false));
        List<StandInServer.Request> sent = StandInServer.requestsTo("/rpns/api/device");
        AESCoder coder = new AESCoder();
        coder.init("REPLACE_AES_KEY!".getBytes("UTF-8"), "REPLACE_AES_IV!!".getBytes("ISO-8859-1"));
        // The body is NO_WRAP Base64 of AES ciphertext, which decrypts to a UTF-8 JSON object.
        JSONObject info = new JSONObject(new String(coder.decrypt(
                Base64.decode(sent.get(sent.size() - 1).body, Base64.NO_WRAP)), "UTF-8"));
        assertEquals("玩家42", info.getString("pId"));
        assertEquals("1.0", info.getString("appVer"));
        assertEquals("HZ0000", info.getString("channel_id"));
        assertEquals(Build.MODEL, info.getString("dMod"));
        assertEquals("Android", info.getString("pfm"));
        assertEquals("玩家42", launcher.getSharedPreferences("login", 0).getString("user", ""));
        List<Boolean> outcome = new CopyOnWriteArrayList<Boolean>();
        // An unreachable host must report false to the callback exactly once.
        new DeviceInfoSync(launcher, "http://unknown.invalid/rpns", outcome::add).sync();
        waitUntil(() -> !outcome.isEmpty());
        assertEquals(Arrays.asList(false), outcome);

        new DeviceInfoSyncTask().execute();
        waitUntil(() -> !StandInServer.requestsTo("/mojo/device/sync").isEmpty());
        String form = StandInServer.requestsTo("/mojo/device/sync").get(0).body;
        // The task posts a form that must include both the odin1 and other fields.
        assertTrue(form, form.contains("odin1=") && form.contains("other="));
    }

    @Test
    public void installReferrerWithAGuidIsSentToTracking() {
        Application app = RuntimeEnvironment.getApplication();
        // The first referrer has no guid, so it must send nothing. The second one, once
        // URL-decoded, carries guid=abc.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dad"));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dad%26utm_term%3D%26guid%3Dabc"));
        waitUntil(() -> !StandInServer.requestsTo("/track/").isEmpty());
        List<StandInServer.Request> sent = StandInServer.requestsTo("/track/");
        // Exactly one request proves that the first broadcast was ignored.
        assertEquals(1, sent.size());
        assertEquals("POST", sent.get(0).method);
        assertEquals("guid=abc&sdkVersion=1.0", sent.get(0).body);
    }
}
