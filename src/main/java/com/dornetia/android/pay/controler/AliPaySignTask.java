/*
 * Runs the Alipay SDK payment with the signed string on a worker thread, where payTask.pay blocks
 * until it returns a result. Only a result containing resultStatus={9000} sets Constans.isPayOK
 * and sends GET_SIGN_DATA_SUCCESS; every other result sends GET_SIGN_DATA_FAIL with the parsed
 * result text.
 */
package com.dornetia.android.pay.controler;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dornetia.android.pay.Constans;
import com.alipay.sdk.pay.AliPayResult;

class AliPaySignTask implements Runnable {

    final AliPayControler controler;
    	private final String signInfo;

	AliPaySignTask(AliPayControler controler, String sessionInfo) {
    		this.controler = controler;
	    	signInfo=sessionInfo;
	}

      
        public void run()
        {
          // The controler's context is cast to Activity, so any other Context throws on this
          // thread.
          PayTask payTask = new PayTask((Activity)controler.context);
          String result = payTask.pay(signInfo);
          AliPayResult payResult = new AliPayResult(result);
          if(result==null){
        	  this.controler.sendMess(this.controler.GET_SIGN_DATA_FAIL, "支付失败");
        	  return;
          }
        if(result.contains("resultStatus={9000}")){
        	Constans.isPayOK=true;
        	this.controler.sendMess(this.controler.GET_SIGN_DATA_SUCCESS, payResult.getResult());
        }else{
        	 this.controler.sendMess(this.controler.GET_SIGN_DATA_FAIL, payResult.getResult());
        }
        }

}
