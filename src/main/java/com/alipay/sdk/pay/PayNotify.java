/*
 * Receives whether the payment screen ended in success or failure.
 */
package com.alipay.sdk.pay;

public interface PayNotify {

	public void payCallBack(boolean isSuccess);
	
}
