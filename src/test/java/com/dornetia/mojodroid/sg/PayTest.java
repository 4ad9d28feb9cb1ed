/*
 * Runs both payment flows, PaySelect with PayActivity and RedPaySelect with RedPayActivity,
 * against StandInServer. The tests check the platform list each screen shows, the order body
 * posted when a platform is picked, and the result handed to the caller. They also check the early
 * failures for bad input, gateway errors and no network. Every callback result is appended to
 * results, and awaitResult takes them off in order along with the latest toast, so each step must
 * yield exactly one result before the next is checked.
 */
package com.dornetia.mojodroid.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.PayActivity;
import com.alipay.sdk.pay.PayNotify;
import com.alipay.sdk.pay.PaySelect;
import com.dornetia.android.pay.RedPayActivity;
import com.dornetia.android.pay.RedPaySelect;
import com.dornetia.mojodroid.sg.pure.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class PayTest extends AppTest {
    /**
     * Callbacks may run off the test thread; awaitResult polls this list with waitUntil and
     * removes the head each time.
     */
    private final List<Boolean> results = new ArrayList<Boolean>();

    @Before
    public void noCachedPlatforms() {
        // The Constans classes keep static state across tests. Clearing the cached platform lists
        // and host settings forces each test to query the gateway again instead of reusing an
        // earlier list.
        com.alipay.sdk.pay.Constans.suportPayList = null;
        com.dornetia.android.pay.Constans.suportPayList = null;
        com.dornetia.android.pay.Constans.CONFIG_HOST_URL = com.dornetia.android.pay.Constans.HTTP_PORT = "";
    }

    /**
     * Builds the parameter map that startPaySelect takes. Tests change single entries to provoke
     * parameter errors.
     */
    private static Map<String, String> order(String game, String fee) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pay_game", game);
        map.put("pay_player", "p1");
        map.put("pay_order", "R1");
        map.put("pay_fee", fee);
        map.put("pay_goods", "gold60");
        map.put("pay_name", "60元宝");
        return map;
    }

    private <T extends Activity> T startedPayScreen(Class<T> type) {
        // The pay screen is started asynchronously, so wait until the launcher has recorded the
        // intent before taking it. The activity is then built from that same intent so it gets the
        // real extras.
        waitUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView list(Activity screen, int id, String... titles) {
        ListView list = screen.findViewById(id);
        shadowOf(list).populateItems();
        assertEquals(titles.length, list.getChildCount());
        // The two layouts use different list ids and different title views, so the title id is
        // chosen from the list id.
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(
                    id == R.id.listView ? R.id.list_item_title : R.id.redpay_platform_title)).getText().toString());
        return list;
    }

    private void awaitResult(boolean expected, String toast) {
        waitUntil(() -> !results.isEmpty());
        // The head result is removed, so a leftover result from an earlier step would make later
        // checks fail.
        assertEquals(expected, results.remove(0));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseListsTheGatewaysPlatformsAndAlipayAnswersUnpaid() {
        login();
        // The purchase comes through the web page's JavaScript bridge, the same way the game page
        // calls it.
        gap(launcher.mWebView).purchase("{\"gameCode\":\"sg\",\"pid\":\"p1\",\"transid\":\"T1\","
                + "\"rid\":\"gold60\",\"name\":\"60元宝\",\"price\":\"6\"}");
        PayNotify game = PaySelect.payNofity;
        // The game's own notify is wrapped so the result is both recorded and still forwarded to
        // the game.
        PaySelect.payNofity = ok -> {
            results.add(ok);
            game.payCallBack(ok);
        };
        PayActivity pay = startedPayScreen(PayActivity.class);
        assertEquals("60元宝", ((TextView) pay.findViewById(R.id.redPayName)).getText().toString());
        assertEquals("￥6", ((TextView) pay.findViewById(R.id.redPayFee)).getText().toString());
        ListView list = list(pay, R.id.listView, "支付宝一键支付", "联动优势");

        // Pressing back must ask for confirmation rather than close. Dismissing the dialog keeps
        // the screen for the click below.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog abandon = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付尚未完成，确定放弃？", shadowOf(abandon).getMessage().toString());
        abandon.dismiss();

        list.getChildAt(0).performClick();
        awaitResult(false, "用户取消");
        assertTrue(pay.isFinishing());
        List<StandInServer.Request> orders = StandInServer.requestsTo("/gaas-alipay/rest/order");
        String posted = orders.get(orders.size() - 1).body;
        // The posted order for the first platform must carry P001. It must also carry the bridge's
        // transid T1 as pay_order, along with the fee and goods id.
        assertTrue(posted, posted.contains("\"pay_platform\":\"P001\"") && posted.contains("\"pay_order\":\"T1\"")
                && posted.contains("\"pay_fee\":\"6\"") && posted.contains("\"pay_goods\":\"gold60\""));

        // From here the game's notify is no longer called, only recorded.
        PaySelect.payNofity = ok -> results.add(ok);
        // The first screen has finished, so a new activity is built from the same intent to pick
        // the second platform.
        PayActivity again = Robolectric.buildActivity(PayActivity.class, pay.getIntent()).setup().get();
        list(again, R.id.listView, "支付宝一键支付", "联动优势").getChildAt(1).performClick();
        awaitResult(false, "支付未完成");
        orders = StandInServer.requestsTo("/gaas-umpay/rest/order");
        posted = orders.get(orders.size() - 1).body;
        // The second platform posts P002 and must also set pay_um_new to 1.
        assertTrue(posted, posted.contains("\"pay_platform\":\"P002\"") && posted.contains("\"pay_um_new\":\"1\"")
                && posted.contains("\"pay_order\":\"T1\"") && posted.contains("\"pay_fee\":\"6\""));
    }

    @Test
    public void redPayListsPlatformsAndBothControllersAnswerUnpaid() {
        start();
        Map<String, String> named = order("sg", "6");
        // A non-ASCII player name must reach the platform query body intact.
        named.put("pay_player", "玩家");
        new RedPaySelect(launcher, "payments.example", "80", "8443", ok -> results.add(ok))
                .startPaySelect(named);
        RedPayActivity pay = startedPayScreen(RedPayActivity.class);
        List<StandInServer.Request> queries = StandInServer.requestsTo("/gaas-redpay/rest/platform/");
        assertTrue(queries.get(queries.size() - 1).body.contains("\"pay_player\":\"玩家\""));
        assertEquals("6", ((TextView) pay.findViewById(R.id.redpay_android_pay_fee)).getText().toString());
        list(pay, R.id.redpay_list, "支付宝一键支付", "联动优势").getChildAt(0).performClick();
        awaitResult(false, "用户取消");

        RedPayActivity um = Robolectric.buildActivity(RedPayActivity.class, pay.getIntent()).setup().get();
        list(um, R.id.redpay_list, "支付宝一键支付", "联动优势").getChildAt(1).performClick();
        awaitResult(false, "支付未完成");
        assertTrue(StandInServer.requestsTo("/gaas-umpay/rest/order").get(0).body.contains("\"pay_um_new\":\"1\""));

        RedPayActivity closed = Robolectric.buildActivity(RedPayActivity.class, pay.getIntent()).setup().get();
        ShadowToast.reset();
        // onActivityResult is protected, so it is invoked by reflection. A cancelled UMPAY result
        // must report false with no toast, which is why the toast was reset first.
        ReflectionHelpers.callInstanceMethod(closed, "onActivityResult", ClassParameter.from(int.class, com.dornetia.android.pay.Constans.UMPAY_RESULT_CODE),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
        awaitResult(false, null);

        RedPayActivity left = Robolectric.buildActivity(RedPayActivity.class, pay.getIntent()).setup().get();
        left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog abandon = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(abandon).getTitle().toString());
        assertEquals("取消", abandon.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Confirming the back dialog must finish the screen and report false, with no extra result
        // left over.
        abandon.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(left::isFinishing);
        assertFalse(results.remove(0));
    }

    @Test
    public void badParametersGatewayErrorsAndNoNetworkFailAtOnce() {
        start();
        Map<String, String> missing = order("sg", "6");
        missing.remove("pay_order");
        // The cases are a fee with a non-digit suffix, an order with no pay_order, and game code
        // error. The last one expects a different toast, so that failure comes from the list
        // request rather than from parameter checks.
        Object[][] cases = {{order("sg", "6元"), "参数错误"}, {missing, "参数错误"},
                {order("error", "6"), "请求支付列表失败"}};
        for (Object[] c : cases) {
            // The array holds Object, so the map is cast raw; both flows get the same input and
            // must fail the same way.
            new PaySelect(launcher, "payments.example", "80", "8443", ok -> results.add(ok)).startPaySelect((Map) c[0]);
            awaitResult(false, (String) c[1]);
            new RedPaySelect(launcher, "payments.example", "80", "8443", ok -> results.add(ok)).startPaySelect((Map) c[0]);
            awaitResult(false, (String) c[1]);
        }
        // With no active network, both flows must fail at once with the network toast.
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new PaySelect(launcher, "payments.example", "80", "8443", ok -> results.add(ok)).startPaySelect(order("sg", "6"));
        awaitResult(false, "网络不给力,请检查网络连接!");
        new RedPaySelect(launcher, "payments.example", "80", "8443", ok -> results.add(ok)).startPaySelect(order("sg", "6"));
        awaitResult(false, "网络不给力,请检查网络连接!");
    }
}
