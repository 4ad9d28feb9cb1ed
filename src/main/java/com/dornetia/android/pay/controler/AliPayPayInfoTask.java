/*
 * Fetches the signed order string. Every non-null map entry becomes a JSON field posted to the
 * sign URL. A 200 body is handed unparsed to controler.startPay, which starts the payment thread;
 * any other outcome sends GET_SIGN_DATA_FAIL.
 */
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
	final AliPayControler controler;
    
    	AliPayPayInfoTask(AliPayControler controler, Map paramsMap) {
    		this.controler = controler;
	  	    	this.paramsMap = paramsMap;
	}

      
	public void run() {
		// Read from Constans when the task runs, so host and port come from the last RedPaySelect
		// construction.
		String SIGN_URL =Constans.HTTP_URL + Constans.CONFIG_HOST_URL + ":"
			+ Constans.HTTP_PORT + "/"
			+ Constans.ALIPAY_CONTEXT+Constans.SIGN_URL;
		AndroidHttpClient client = AndroidHttpClient.newInstance("REDPAY");
		// The connection timeout is 30 seconds, longer than the 10 used for the platform list.
		HttpConnectionParams.setConnectionTimeout(
				client.getParams(), 30000);
		HttpPost post = new HttpPost(SIGN_URL);
		post.addHeader("charset", "UTF-8");
		post.addHeader("Content-Type", "application/json");

		try {
			JSONObject jsonParams = new JSONObject();
			// Values are cast to String. A non-String value throws ClassCastException, which the
			// catch block reports as a failure.
			for(String key:((Set<String>)this.paramsMap.keySet())){
				String value=(String)this.paramsMap.get(key);
				if(value!=null){
					jsonParams.put(key, value);
				}
			}
			
			post.setEntity(new StringEntity(jsonParams.toString(), "UTF-8"));
			HttpResponse response = client
					.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String str = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				if (str == null) {
					this.controler.sendMess(
							this.controler.GET_SIGN_DATA_FAIL,
							"启动错误");
				} else {
		      // The body is not checked for being empty before it is passed on.
		      this.controler.startPay(str);
				}
			} else {
				this.controler.sendMess(
						this.controler.GET_SIGN_DATA_FAIL, "启动错误");
			}
		} catch (Exception e) {
			this.controler.sendMess(
					this.controler.GET_SIGN_DATA_FAIL, "加密请求出错");
			e.printStackTrace();
		} finally {
			// Releases the client on success, failure and exception alike.
			client.close();
		}
	}


}
