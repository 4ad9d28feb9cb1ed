/*
 * Callback receiving whether the payment chooser ended in success.
 */
package com.dornetia.android.pay;

public interface RedPayNotify {
	public void redpayCallBack(boolean isPaySuccess);
}
