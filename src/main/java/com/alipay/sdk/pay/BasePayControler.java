/*
 * Contract shared by payment controllers: start, report through a handler, launch payment.
 */
package com.alipay.sdk.pay;

import java.util.Map;

public abstract class BasePayControler {
	
	public abstract void startPay(String string);

	public abstract void sendMess(int i, String string);

	public abstract void pay(Map paramsMap);

}
