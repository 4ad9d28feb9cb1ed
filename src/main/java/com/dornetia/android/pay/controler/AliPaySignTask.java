package com.dornetia.android.pay.controler;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dornetia.android.pay.Constans;
import com.alipay.sdk.pay.AliPayResult;

class AliPaySignTask implements Runnable {

    final AliPayControler afterOrderPlayerCernter;
    	private final String signInfo;

	AliPaySignTask(AliPayControler paramRedPayActivity, String sessionInfo) {
    		afterOrderPlayerCernter = paramRedPayActivity;
	    	signInfo=sessionInfo;
	}

      
        public void run()
        {
          PayTask payTask = new PayTask((Activity)afterOrderPlayerCernter.context);
          String result = payTask.pay(signInfo);
          AliPayResult payResult = new AliPayResult(result);
          if(result==null){
        	  this.afterOrderPlayerCernter.sendMess(this.afterOrderPlayerCernter.GET_SIGN_DATA_FAIL, "支付失败");
        	  return;
          }
        if(result.contains("resultStatus={9000}")){
        	Constans.isPayOK=true;
        	this.afterOrderPlayerCernter.sendMess(this.afterOrderPlayerCernter.GET_SIGN_DATA_SUCCESS, payResult.getResult());
        }else{
        	 this.afterOrderPlayerCernter.sendMess(this.afterOrderPlayerCernter.GET_SIGN_DATA_FAIL, payResult.getResult());
        }
        }

}
