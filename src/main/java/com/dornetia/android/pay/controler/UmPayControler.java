/*
 * Drives the UMPay flow. pay starts UmPayTradeNoTask to get a trade number from the server, and
 * that task calls startPay, which opens the UMPay quick-pay SDK with Constans.UMPAY_RESULT_CODE as
 * the request code. Only failures are reported through sendMess to the caller's handler; this
 * class sends no message when the SDK is launched.
 */
package com.dornetia.android.pay.controler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dornetia.android.pay.Constans;
import com.umpay.quickpay.UmpPayInfoBean;
import com.umpay.quickpay.UmpayQuickPay;

import java.util.Map;

public class UmPayControler extends BasePayControler {

  private Context context;
  private Handler handler;
  private final int GET_SIGN_DATA_SUCCESS;
  final int GET_SIGN_DATA_FAIL;

  public UmPayControler(Context context, Handler handler, int GET_SIGN_DATA_SUCCESS, int GET_SIGN_DATA_FAIL) {
    this.context = context;
    this.handler = handler;
    this.GET_SIGN_DATA_SUCCESS = GET_SIGN_DATA_SUCCESS;
    this.GET_SIGN_DATA_FAIL = GET_SIGN_DATA_FAIL;
  }

  public void getTradeNo(Map paramsMap){
    new Thread(new UmPayTradeNoTask(this, paramsMap)).start();
  }

  public void pay(Map paramsMap){
    getTradeNo(paramsMap);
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
    UmpPayInfoBean bindInfo = new UmpPayInfoBean();
    // Runs on the trade-number worker thread, and the context is cast to Activity, so the
    // controler must be built with an Activity.
    UmpayQuickPay.requestPayWithBind((Activity)context, string, null, null, null, bindInfo, Constans.UMPAY_RESULT_CODE);
  }
		
	

}
