/*
 * Turns a JSON order string into the parameter map PaySelect expects and starts its payment
 * selection. The payment callback ignores the result.
 */
package com.dornetia.mojodroid.sg;

import com.alipay.sdk.pay.PayNotify;
import com.alipay.sdk.pay.PaySelect;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayImpl {

	public static void pay(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);

			PaySelect paySelect = new PaySelect(Launcher.instance,
					"payments.example", "80", "8443", new PayNotify() {
						@Override
						public void payCallBack(boolean isSuccess) {
						}
					});
			Map<String, String> payPara = new HashMap<String, String>();
			// Any missing key throws JSONException, which is printed, and then no payment is
			// started.
			payPara.put("pay_game", jsonObject.getString("gameCode"));
			payPara.put("pay_player", jsonObject.getString("pid"));
			payPara.put("pay_order", jsonObject.getString("transid"));
			payPara.put("pay_goods", jsonObject.getString("rid"));
			payPara.put("pay_goodsName", jsonObject.getString("name"));
			// The amount is always "1"; the price goes to pay_fee, and "name" fills both
			// pay_goodsName and pay_name.
			payPara.put("pay_amount", "1");
			payPara.put("pay_fee", jsonObject.getString("price"));
			payPara.put("pay_name", jsonObject.getString("name"));

			paySelect.startPaySelect(payPara);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
