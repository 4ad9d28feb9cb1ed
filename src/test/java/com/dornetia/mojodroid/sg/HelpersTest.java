/*
 * Checks the shared helpers in CommonFunction, SharedPreferencesHelp, HttpClient and AESCoder,
 * along with three custom views, by feeding them known inputs and pinning the exact outputs. Most
 * tests call static methods directly. Those that need a running launcher, a configuration or
 * server replies call start() or login() first and set StandInServer's static reply fields. Static
 * state set for one case, such as remotePageVersions, menuUrls and clientVersion, is assigned just
 * before the call that reads it, and the server replies are reset in finally. The views are
 * checked in isolation against a recording Canvas, so their on/off switches can be seen without a
 * screen.
 */
package com.dornetia.mojodroid.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;

import com.dornetia.androiddeviceinfolib.AESCoder;
import com.dornetia.mojodroid.config.ConfigurationManager;
import com.dornetia.mojodroid.task.NotifyOnlineTask;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.GlobalVariables;
import com.dornetia.mojodroid.util.HttpClient;
import com.dornetia.mojodroid.util.SharedPreferencesHelp;
import com.dornetia.mojodroid.view.AnimationButton;
import com.dornetia.mojodroid.view.BadgeImageView;
import com.dornetia.mojodroid.view.DropDownListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class HelpersTest extends AppTest {

    @Test
    public void formattingAndParsingRules() {
        // The US locale makes decimals use a point, so "1.5KB" and "33.33" match exactly.
        Locale.setDefault(Locale.US);
        // 1536 bytes is 1.5 KB. An exact 1024 * 1024 shows as "1MB" with no trailing ".0".
        assertEquals("0B", CommonFunction.formatSize(0));
        assertEquals("1.5KB", CommonFunction.formatSize(1536));
        assertEquals("1MB", CommonFunction.formatSize(1024 * 1024));
        // The first argument is the total and the second the part: 1 of 3 gives 33.33, with two
        // decimals.
        assertEquals("33.33", CommonFunction.getPercentage(3, 1));
        assertEquals(123, CommonFunction.formateStringToInt("123"));
        // An empty string gives 0 and null gives -1, so callers can tell the two apart.
        assertEquals(0, CommonFunction.formateStringToInt(""));
        assertEquals(-1, CommonFunction.formateStringToInt(null));
        // Keys may be unquoted, and the value comes back as raw text: a string value keeps its
        // quotes, and a missing key gives "".
        assertEquals("\"x\"", CommonFunction.getFakeJsonProperty("{a:1,b:\"x\"}", "b"));
        assertEquals("1", CommonFunction.getFakeJsonProperty("{a:1,b:\"x\"}", "a"));
        assertEquals("", CommonFunction.getFakeJsonProperty("{a:1}", "c"));
        assertEquals("1,234,567", CommonFunction.thousandsSeparatorFormat(1234567));
        assertTrue(CommonFunction.validateEmailFormat("a.b-c@mail.example.com"));
        assertFalse(CommonFunction.validateEmailFormat("a@b"));
        assertFalse(CommonFunction.validateEmailFormat("a@@b.com"));
    }

    @Test
    public void hashesAndHexRules() {
        // These are the well-known MD5 and SHA-1 digests of "abc". md5 returns lowercase hex and
        // sha1Hash returns uppercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonFunction.md5("abc"));
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", CommonFunction.sha1Hash("abc"));
        // Each byte becomes two digits with a leading zero, and -1 becomes ff. An empty array
        // gives null, not "". byteArrayToString gives the same digits in uppercase.
        assertEquals("0aff", CommonFunction.bytesToHexString(new byte[]{0x0a, -1}));
        assertNull(CommonFunction.bytesToHexString(new byte[0]));
        assertEquals("0AFF", CommonFunction.byteArrayToString(new byte[]{0x0a, -1}));
        start();
        // getOdin1 must equal the MD5 of the SHA-1 of the local MAC address.
        assertEquals(CommonFunction.md5(CommonFunction.sha1Hash(CommonFunction.getLocalMacAddress())),
                CommonFunction.getOdin1());
    }

    @Test
    public void clearFolderKeepsOnlyExcludedFolders() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clear");
        for (String f : new String[]{"a.txt", "keep/b.txt", "sub/c.txt", "sub/keep/d.txt"}) {
            new File(dir, f).getParentFile().mkdirs();
            new File(dir, f).createNewFile();
        }
        // A folder whose name is in the exclusion list survives at any depth, but its contents are
        // deleted. A null list deletes everything, including the root folder itself.
        CommonFunction.clearFolder(dir.getPath(), new ArrayList<String>(Arrays.asList("keep")));
        assertTrue(new File(dir, "keep").isDirectory());
        assertFalse(new File(dir, "keep/b.txt").exists());
        assertFalse(new File(dir, "a.txt").exists());
        assertTrue(new File(dir, "sub/keep").isDirectory());
        CommonFunction.clearFolder(dir.getPath(), null);
        assertFalse(dir.exists());
    }

    @Test
    public void pageVersionRules() {
        start();
        ConfigurationManager.getInstance().init("DEFAULT");
        // A null remote map always counts as needing an update.
        CommonFunction.remotePageVersions = null;
        assertTrue(CommonFunction.needUpdate(launcher, "home"));
        CommonFunction.remotePageVersions = new HashMap();
        CommonFunction.remotePageVersions.put("home", "3");
        CommonFunction.remotePageVersions.put("old", "1");
        CommonFunction.remotePageVersions.put("text", "x");
        // A page absent from the remote map never needs an update. Remote "3" for home does, "1"
        // for old does not, and the non-numeric "x" does.
        assertFalse(CommonFunction.needUpdate(launcher, "none"));
        assertTrue(CommonFunction.needUpdate(launcher, "home"));
        assertFalse(CommonFunction.needUpdate(launcher, "old"));
        assertTrue(CommonFunction.needUpdate(launcher, "text"));
        // hasUpdated records the remote version as current. Home at "3" then reports no update,
        // and lowering the remote value to "2" still reports none.
        CommonFunction.hasUpdated(launcher, "home");
        assertFalse(CommonFunction.needUpdate(launcher, "home"));
        CommonFunction.remotePageVersions.put("home", "2");
        assertFalse(CommonFunction.needUpdate(launcher, "home"));
    }

    @Test
    public void partTextColourSpansMarksAndSkipsUnclosed() {
        // Span bounds run from the opening marker to the end of the closing one. In "a[b]c[d" the
        // span covers indexes 1 to 4, "[b]", and the unclosed "[d" gets no span.
        SpannableStringBuilder s = CommonFunction.setPartTextColor("a[b]c[d", "[", "]", Color.RED);
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, s.getSpanStart(spans[0]));
        assertEquals(4, s.getSpanEnd(spans[0]));
    }

    @Test
    public void serverCallsReachTheGameServer() throws Exception {
        login();
        // The reply lists menu paths after a "mojo:" prefix, separated by commas. Paths are joined
        // onto the localhost:8080 base, and a "null" entry leaves that slot at its default card
        // page. The relative list keeps the raw path.
        StandInServer.menuUrls = "mojo:/mojo/mobile/h2,null,/mojo/mobile/r2";
        try {
            CommonFunction.fetchUrl();
        } finally {
            StandInServer.menuUrls = "";
        }
        List urls = ConfigurationManager.getInstance().getLstMenuItemUrl();
        assertEquals("http://localhost:8080/mojo/mobile/h2", urls.get(0));
        assertEquals("http://localhost:8080/mojo/mobile/card", urls.get(1));
        assertEquals("/mojo/mobile/r2", ConfigurationManager.getInstance().getLstMenuItemRelUrl().get(2));

        // The reply is a type and a download URL, separated by a comma. An empty part after the
        // comma gives an empty downloadUrl, not a missing one.
        checkClientVersion("mojo_need,http://www.gamehost.example/download/c.apk");
        assertEquals("mojo_need", CommonFunction.checkVersionResultMap.get("type"));
        assertEquals("http://www.gamehost.example/download/c.apk", CommonFunction.checkVersionResultMap.get("downloadUrl"));
        assertEquals("1", CommonFunction.checkVersionResultMap.get("version"));
        checkClientVersion("mojo_need,");
        assertEquals("", CommonFunction.checkVersionResultMap.get("downloadUrl"));

        // The query is form-encoded as UTF-8. A space becomes "+", "&" becomes "%26" and "ü"
        // becomes "%C3%BC", and each pair ends with "&", so a trailing "&" remains.
        HashMap<String, String> query = new HashMap<String, String>();
        query.put("n", "a b&ü");
        HttpClient.httpRequest("GET", "http://www.gamehost.example/mojo/query", query);
        assertEquals("/mojo/query?n=a+b%26%C3%BC&", StandInServer.requestsTo("/mojo/query").get(0).path);

        // The task runs in the background, so the test polls for its request.
        new NotifyOnlineTask("u7", GlobalVariables.NOTIFY_ONLINE_LOGIN).execute();
        waitUntil(() -> !StandInServer.requestsTo("/mojo/notify/online").isEmpty()
                && StandInServer.requestsTo("/mojo/notify/online").stream().anyMatch(r -> r.body.contains("id=u7")));
        // rechargeCallback reads the current user id and skey from these globals and sends its
        // request before it returns.
        GlobalVariables.CURRENT_USER_ID = "u8";
        GlobalVariables.CURRENT_USER_SKEY = "k8";
        CommonFunction.rechargeCallback();
        String recharge = StandInServer.requestsTo("/mojo/iap/rmsync").get(0).body;
        assertTrue(recharge, recharge.contains("id=u8") && recharge.contains("skey=k8"));
    }

    /** Checks the client version while the game server answers with the given reply. */
    private static void checkClientVersion(String reply) {
        // The reply is static, so it is cleared in finally and other tests get the default reply
        // again.
        StandInServer.clientVersion = reply;
        try {
            CommonFunction.checkClientVersion(new HashMap());
        } finally {
            StandInServer.clientVersion = "";
        }
    }

    @Test
    public void offlineCheckAlertsWithSettingAndCancel() {
        start();
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Gives the mobile network a type name. isCmwap must report false for this plain connected
        // mobile network.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        assertFalse(CommonFunction.isCmwap(launcher));
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Passing true makes an offline check also show the network alert. Its texts and the
        // neutral and positive buttons are then checked.
        assertFalse(CommonFunction.checkNetwork(launcher, true));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络设置", shadowOf(alert).getTitle().toString());
        assertEquals("网络不给力，请检查网络连接。", shadowOf(alert).getMessage().toString());
        assertEquals("取消", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("确定", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void jsonPreferencesAndAesRoundTrip() throws Exception {
        // The third argument of formJsonObj is stored under "pid". Loading an unknown file and key
        // gives an empty object, not null.
        JSONObject payment = SharedPreferencesHelp.formJsonObj("k", "u1", "p1", "data");
        SharedPreferencesHelp.saveJSONObject(RuntimeEnvironment.getApplication(), SharedPreferencesHelp.fName,
                SharedPreferencesHelp.KEY, payment);
        JSONObject back = SharedPreferencesHelp.loadJSONObject(RuntimeEnvironment.getApplication(),
                SharedPreferencesHelp.fName, SharedPreferencesHelp.KEY);
        assertEquals("p1", back.getString("pid"));
        assertEquals(0, SharedPreferencesHelp.loadJSONObject(RuntimeEnvironment.getApplication(), "none", "k").length());

        AESCoder coder = new AESCoder();
        coder.init("0123456789abcdef".getBytes("UTF-8"), "fedcba9876543210".getBytes("ISO-8859-1"));
        // The ciphertext length for the 22-byte input must equal getCipherLen(22), and decrypting
        // it must restore the plaintext.
        byte[] cipher = coder.encrypt("someone is a good guy.".getBytes("ISO-8859-1"));
        assertEquals(coder.getCipherLen(22), cipher.length);
        assertEquals("someone is a good guy.", new String(coder.decrypt(cipher), "ISO-8859-1"));
        // An input that is an exact multiple of 16 gains a whole extra block: 16 gives 32, while
        // 15 gives 16.
        assertEquals(32, coder.getCipherLen(16));
        assertEquals(16, coder.getCipherLen(15));
    }

    @Test
    public void viewsFollowTheirSwitches() {
        AnimationButton button = new AnimationButton(RuntimeEnvironment.getApplication());
        // While animation is switched off, startAnimation is ignored and the button keeps no
        // animation.
        button.setAnimatible(false);
        button.startAnimation(new AlphaAnimation(0, 1));
        assertNull(button.getAnimation());
        button.setAnimatible(true);
        button.startAnimation(new AlphaAnimation(0, 1));
        assertTrue(button.getAnimation() != null);

        DropDownListView list = new DropDownListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);
        // Even when measured and laid out at 200 by 200, this list with two items has no child
        // views.
        assertEquals(0, list.getChildCount());

        BadgeImageView badge = new BadgeImageView(RuntimeEnvironment.getApplication());
        badge.layout(0, 0, 200, 120);
        List<String> texts = new ArrayList<String>();
        List<Bitmap> badges = new ArrayList<Bitmap>();
        // The Canvas records text and bitmaps instead of drawing them, so each draw call shows
        // exactly what the badge painted.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)) {
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                badges.add(bitmap);
            }
        };
        // Only the shown badge with "3" draws text. It draws nothing before show(), nothing with
        // an empty value, and nothing after hide().
        badge.setBadgeValue("3");
        badge.draw(canvas);
        badge.show();
        badge.draw(canvas);
        badge.setBadgeValue("");
        badge.draw(canvas);
        badge.setBadgeValue("5");
        badge.hide();
        badge.draw(canvas);
        assertEquals(Arrays.asList("3"), texts);
        badge.show();
        // Setting a badge resource must change the bitmap that is drawn.
        badge.setBadgeResource(R.drawable.icon);
        badge.draw(canvas);
        assertTrue(badges.get(badges.size() - 1) != badges.get(0));
    }
}
