/*
 * Common contract for payment controllers. pay starts a flow, sendMess reports a result code with
 * text, and startPay continues with the data the server returned.
 */
package com.dornetia.android.pay.controler;

import java.util.Map;

public abstract class BasePayControler {
	public abstract void pay(Map paramsMap);
	public abstract void sendMess(int interGet,String string);
	public abstract void startPay(String string);
}
