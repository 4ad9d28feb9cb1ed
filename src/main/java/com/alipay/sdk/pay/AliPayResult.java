/*
 * Holds the three fields of a payment result. They are read by key from a map, or by splitting
 * text on semicolons and taking each value between its key's "={" and the last "}".
 */
package com.alipay.sdk.pay;

import java.util.Map;

/**
 * Alipay's answer, from the map payV2 returns or from pay's text
 * "resultStatus={..};memo={..};result={..}".
 */
public class AliPayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public AliPayResult(Map<String, String> rawResult) {
		if (rawResult == null)
			return;
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public AliPayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested first because it also starts with "result". In the other
			// order its value would land in result.
			if (part.startsWith("resultStatus"))
				resultStatus = valueOf(part, "resultStatus");
			else if (part.startsWith("result"))
				result = valueOf(part, "result");
			else if (part.startsWith("memo"))
				memo = valueOf(part, "memo");
		}
	}

	/**
	 * For "memo={ok}" the prefix length is 6 and the last brace sits at index 8, so the value is
	 * "ok".
	 */
	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		return part.substring(prefix.length(), part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
