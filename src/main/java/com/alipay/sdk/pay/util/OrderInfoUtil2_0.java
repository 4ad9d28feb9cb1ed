/*
 * Assembles the parameters of an alipay.trade.app.pay order and turns them into a query string and
 * a signature parameter. buildOrderParamMap fills a LinkedHashMap whose insertion order fixes the
 * order of pairs in buildOrderParam's output. getSign works on the same map but sorts the keys
 * itself, joins the raw, unencoded values and signs them with a Base64 PKCS#8 RSA private key.
 * Both outputs URL-encode their values through the shared encode helper, so the signature text
 * survives being placed in a query string.
 */
package com.alipay.sdk.pay.util;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and signs an Alipay app order on the client, as PayController.payV2 does.
 */
public class OrderInfoUtil2_0 {

	public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("app_id", appId);
		// out_trade_no is the current time in milliseconds; the amount, subject, product code and
		// 30-minute timeout are fixed text.
		params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
				+ "\"total_amount\":\"0.01\",\"subject\":\"1\",\"out_trade_no\":\"" + System.currentTimeMillis() + "\"}");
		params.put("charset", "utf-8");
		params.put("method", "alipay.trade.app.pay");
		params.put("sign_type", rsa2 ? "RSA2" : "RSA");
		// Formatted with second precision in the device's default time zone.
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		params.put("version", "1.0");
		return params;
	}

	/** key=value pairs, values URL-encoded, joined by '&'. */
	public static String buildOrderParam(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/** "sign=" and the URL-encoded RSA signature of the sorted, unencoded pairs. */
	public static String getSign(Map<String, String> params, String rsaKey, boolean rsa2) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Sorting uses String order, for example app_id, biz_content, charset, method, sign_type,
		// timestamp, version, which here matches the insertion order.
		Collections.sort(keys);
		StringBuilder content = new StringBuilder();
		for (String key : keys) {
			if (content.length() > 0)
				content.append('&');
			content.append(key).append('=').append(params.get(key));
		}
		try {
			// The MIME decoder skips characters outside the Base64 alphabet, so a key split over
			// several lines still decodes before being read as PKCS#8.
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(rsaKey)));
			// rsa2 must agree with the sign_type written by buildOrderParamMap: SHA-256 for RSA2,
			// SHA-1 for RSA.
			Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.toString().getBytes("UTF-8"));
			return "sign=" + encode(Base64.getEncoder().encodeToString(signature.sign()));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as an undecodable key, still returns the parameter name with an
			// empty value instead of throwing.
			return "sign=";
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			// If UTF-8 encoding throws, the value is returned exactly as given.
			return value;
		}
	}
}
