package com.dornetia.android.pay.controler;

import android.net.http.AndroidHttpClient;

import com.dornetia.android.pay.Constans;

import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class AliPayPayInfoTask implements Runnable {
	private final Map paramsMap;
	final AliPayControler afterOrderPlayerCernter;
    
    	AliPayPayInfoTask(AliPayControler paramRedPayActivity, Map paramsMap) {
    		afterOrderPlayerCernter = paramRedPayActivity;
	  	    	this.paramsMap = paramsMap;
	}

      
	public void run() {
		String SIGN_URL =Constans.HTTP_URL + Constans.CONFIG_HOST_URL + ":"
			+ Constans.HTTP_PORT + "/"
			+ Constans.ALIPAY_CONTEXT+Constans.SIGN_URL;
		AndroidHttpClient localDefaultHttpClient = AndroidHttpClient.newInstance("REDPAY");
		HttpConnectionParams.setConnectionTimeout(
				localDefaultHttpClient.getParams(), 30000);
		HttpPost localHttpPost = new HttpPost(SIGN_URL);
		localHttpPost.addHeader("charset", "UTF-8");
		localHttpPost.addHeader("Content-Type", "application/json");

		try {
			JSONObject jsonParams = new JSONObject();
			for(String key:((Set<String>)this.paramsMap.keySet())){
				String value=(String)this.paramsMap.get(key);
				if(value!=null){
					jsonParams.put(key, value);
				}
			}
			
			localHttpPost.setEntity(new StringEntity(jsonParams.toString(), "UTF-8"));
			HttpResponse localHttpResponse = localDefaultHttpClient
					.execute(localHttpPost);
			if (localHttpResponse.getStatusLine().getStatusCode() == 200) {
				String str = EntityUtils.toString(localHttpResponse.getEntity(),
						"UTF-8");
				if (str == null) {
					this.afterOrderPlayerCernter.sendMess(
							this.afterOrderPlayerCernter.GET_SIGN_DATA_FAIL,
							"启动错误");
				} else {
		      this.afterOrderPlayerCernter.startPay(str);
				}
			} else {
				this.afterOrderPlayerCernter.sendMess(
						this.afterOrderPlayerCernter.GET_SIGN_DATA_FAIL, "启动错误");
			}
		} catch (Exception localException) {
			this.afterOrderPlayerCernter.sendMess(
					this.afterOrderPlayerCernter.GET_SIGN_DATA_FAIL, "加密请求出错");
			localException.printStackTrace();
		} finally {
			localDefaultHttpClient.close();
		}
	}


}
