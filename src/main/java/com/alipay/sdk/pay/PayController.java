/*
 * Alipay controller. pay sends the parameter map as JSON to the configured order endpoint on a
 * worker thread and hands the response body to startPay. startPay runs PayTask.payV2 on another
 * worker thread and maps resultStatus to the success or failure code. Every outcome reaches the
 * caller's handler through sendMess with one of the two codes given in the constructor, carrying
 * the text to show.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.util.OrderInfoUtil2_0;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PayController extends BasePayControler {

	//商户PID
	public static final String PID = "";
	//商户收款账号
	public static final String TARGET_ID = "";
	//商户私钥，pkcs8格式
	public static final String RSA_PRIVATE = "";
	//商户私钥，pkcs8格式
	public static final String RSA2_PRIVATE = "";
	public static final String APPID="";

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_AUTH_FLAG = 2;
	
	/**
	 * Codes chosen by the caller; sendMess posts them unchanged.
	 */
	final int GET_SIGN_DATA_SUCCESS;     
    final int GET_SIGN_DATA_FAIL ;
	
	Context context ;
	 Handler handler ;
	 
	public PayController(Context context , Handler handler , int successCode,int faliCode) {
		this.context = context;
		this.handler = handler;
		this.GET_SIGN_DATA_SUCCESS = successCode;
		this.GET_SIGN_DATA_FAIL = faliCode;
	}

	
	public void getPayInfo(final Map paramsMap) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				String url = Constans.HTTP_URL + Constans.CONFIG_HOST_URL + ":" + Constans.HTTP_PORT +"/"+ Constans.ALIPAY_CONTEXT+ Constans.SIGN_URL;

				AndroidHttpClient client = AndroidHttpClient
						.newInstance("REDPAY");
				// Connection timeout of 30000 milliseconds.
				client.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
				HttpPost post = new HttpPost(url);
				post.addHeader("charset", "UTF-8");

				post.addHeader("Content-Type", "application/json");
				try {
					JSONObject data = new JSONObject();
					Set set = paramsMap.keySet();
					Iterator it = set.iterator();
				   
					// Null values are left out of the JSON body; a non-String value fails the cast
					// and ends in the catch branch.
					while (it.hasNext()) {	
						String key = (String) it.next();
						String value = (String) paramsMap.get(key);
						if(value!=null) {
							data.put(key, value);
						}
					}
					
					StringEntity entity = new StringEntity(data.toString(),
							HTTP.UTF_8);
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					// Only status 200 counts. Its body is then taken as the signed order string
					// for PayTask.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = response.getEntity();
						String result = EntityUtils.toString(httpEntity,
								HTTP.UTF_8);
						if (result != null) {
							startPay(result);
						} else {
							sendMess(GET_SIGN_DATA_FAIL, Constans.PAY_START_FAIL);
						}
					} else {
						sendMess(GET_SIGN_DATA_FAIL, Constans.PAY_START_FAIL);
					}
				} catch (Exception e) {
					// Any exception, whether from the network or the JSON, is reported as a
					// signing failure.
					sendMess(GET_SIGN_DATA_FAIL, Constans.SIGN_FAIL);
					e.printStackTrace();
				} finally {
					// Closed on every path, including failures.
					client.close();
				}
			}

		}).start();

	}
	
	@Override
	public void pay(Map paramsMap) {
		getPayInfo(paramsMap);
	}
	
	/**
	 * 支付宝支付业务
	 * 
	 * @param v
	 */
	public void payV2(View v) {
		// Returns without paying unless an app id and at least one private key are set.
		if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))) {
			return;
		}

		/**
		 * 这里只是为了方便直接向商户展示支付宝的整个支付流程；所以Demo中加签过程直接放在客户端完成；
		 * 真实App里，privateKey等数据严禁放在客户端，加签过程务必要放在服务端完成；
		 * 防止商户私密数据泄露，造成不必要的资金损失，及面临各种安全风险；
		 * 
		 * orderInfo的获取必须来自服务端；
		 */
		boolean rsa2 = (RSA2_PRIVATE.length() > 0);
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, rsa2);
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

		// The RSA2 key is used when present, and the signature is appended to the order parameters
		// after "&".
		String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
		String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
		final String orderInfo = orderParam + "&" + sign;

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask((Activity)context);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The raw result map goes to the handler under SDK_PAY_FLAG.
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}


	@Override
	public void sendMess(int i, String string) {
		// Builds a new message on each call; the text travels in obj for the handler to show.
		Message msg = new Message() ; 
		msg.what = i ;
		msg.obj = string;
		handler.sendMessage(msg);
	}
	
	@Override
	public void startPay(final String signInfo) {
		
		 // PayTask.payV2 waits for the user to finish the payment, so it runs on its own thread.
		 Runnable payRunnable = new Runnable() {
			  @Override
		  public void run() {
		    // 构造PayTask 对象
			   PayTask alipay = new PayTask((Activity)context);
		    // 调用支付接口，获取支付结果
			   Map<String, String> result= alipay.payV2(signInfo, true);
		    // The map constructor returns early on null, so parsing before the null check below
		    // cannot throw.
		    AliPayResult payResult = new AliPayResult((Map<String, String>) result);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultMess = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					
					if(result == null ){
						sendMess(GET_SIGN_DATA_FAIL,Constans.PAY_FAIL);
	          			return;
					}
					
					// Failure is the default. Only resultStatus "9000" switches to success and
					// sets Constans.isPayOK, which the back key later reads.
					int flag = GET_SIGN_DATA_FAIL ;
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Constans.isPayOK = true;
						flag = GET_SIGN_DATA_SUCCESS;
					}
	          		
	          		// The result text goes with either code; the activity shows it only on
	          		// failure.
	          		sendMess(flag,resultMess);
		         
		     }
		   };

		   Thread payThread = new Thread(payRunnable);
		     payThread.start();
		
	}

}
