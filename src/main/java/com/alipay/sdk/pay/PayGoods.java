/*
 * Holds one platform id in a field, set and read through a plain getter and setter with no checks.
 */
package com.alipay.sdk.pay;

/** A platform the pay gateway allows for a game. */
public class PayGoods {
	private String platformId;

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}
}
