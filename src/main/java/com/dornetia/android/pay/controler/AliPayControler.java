/*
 * Drives the Alipay flow in two background steps. pay starts AliPayPayInfoTask to fetch signed
 * order data, and that task calls startPay to run AliPaySignTask. Both steps report through
 * sendMess, which posts to the caller's handler using the codes the caller chose. context must be
 * an Activity, because the sign task casts it.
 */
package com.dornetia.android.pay.controler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class AliPayControler extends BasePayControler {

	Context context;
	private Handler handler;
	/**
	 * Supplied by the caller, so its handler can tell these messages apart from its own.
	 */
	final int GET_SIGN_DATA_SUCCESS;
	final int GET_SIGN_DATA_FAIL;
	
	public AliPayControler(Context context,Handler handler,int GET_SIGN_DATA_SUCCESS,int GET_SIGN_DATA_FAIL){
		this.context=context;
		this.handler=handler;
		this.GET_SIGN_DATA_SUCCESS=GET_SIGN_DATA_SUCCESS;
		this.GET_SIGN_DATA_FAIL=GET_SIGN_DATA_FAIL;
	}

	public void getPayInfo(Map paramsMap){
		new Thread(new AliPayPayInfoTask(this, paramsMap)).start();
	}

	public void pay(Map paramsMap){
		getPayInfo(paramsMap);
	}
	@Override
	public void sendMess(int interGet, String string) {
		Message message=new Message();
		message.what=interGet;
		message.obj=string;
		this.handler.sendMessage(message);
		
	}
	@Override
	public void startPay(String string) {
		new Thread(new AliPaySignTask(this, string)).start();
	}
	

}
