/*
 * Picks a payment screen for one order. The constructor writes the host and ports into static
 * Constans fields and shows a spinner dialog right away. startPaySelect then checks the network
 * and the parameter map, and either reuses the static Constans.suportPayList or fetches it on a
 * worker thread. Every outcome goes through sendMess to mHandler, which closes the spinner. On
 * success it starts PayActivity with the map's entries as extras, and on failure it reports
 * through the static payNofity.
 */
package com.alipay.sdk.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.net.http.AndroidHttpClient;

public class PaySelect {
	Context context;
	/**
	 * Static, so each new PaySelect replaces the callback for all instances; only the LIST_FAILED
	 * branch calls it.
	 */
	public static PayNotify payNofity;
	private String hostUrl="";
	/**
	 * Set by startPaySelect; startPayActivity reads it, so it must be stored first.
	 */
	private Map parammap;
	private static final int LIST_SUCCESS=1000;
	private static final int LIST_FAILED=1001;
	AlertDialog loadDiaLog ;
	/**
	 * Acts only if the dialog exists and is showing, so a second result message does nothing here.
	 */
	final void dismissDialog(){
		if(loadDiaLog!=null && loadDiaLog.isShowing()){
			loadDiaLog.setCancelable(true);
			loadDiaLog.dismiss();
		}
		
	}
	
	public PaySelect(Context context, String hostUrl,String httpPort,String httpsPort, PayNotify payNofity) {
		super();
		this.context = context;
		this.hostUrl = hostUrl;
		PaySelect.payNofity = payNofity;
		// The host is kept only if PayUtil.checkParams accepts it; the ports are always
		// overwritten, even with null.
		if (PayUtil.checkParams(this.hostUrl)) {
			Constans.CONFIG_HOST_URL = hostUrl;
		}
		Constans.HTTP_PORT=httpPort;
		Constans.HTTPS_PORT=httpsPort;
		Constans.isPayOK=false;
		initDialog();
	}
	/**
	 * Taps cannot cancel the dialog. A first Back press, with repeat count 0, dismisses it and
	 * consumes the key.
	 */
	private void initDialog(){


		loadDiaLog = new AlertDialog.Builder(context).create(); 
		ProgressBar mProgressBar=new ProgressBar(context);
		
		loadDiaLog.setView(mProgressBar);		
		loadDiaLog.setCancelable(false);
		loadDiaLog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode
						&& event.getRepeatCount() == 0) {
					loadDiaLog.setCancelable(true);
					loadDiaLog.dismiss();
					return true;
				}
				return false;
			}
		});
		loadDiaLog.show();

	}
	/**
	 * Returns false on a null map, on any of game, player, order or fee that PayUtil.checkParams
	 * rejects, or on a fee that does not parse as a float.
	 */
	public  boolean checkParams(Map map){
		
		if (map==null) {
			return false;
		}
		if (!PayUtil.checkParams((String) map.get(PayParams.PAY_GAME))) {
			return false;
		}
		if (!PayUtil.checkParams((String) map.get(PayParams.PAY_PLAYER))) {
			return false;
		}
		if (!PayUtil.checkParams((String) map.get(PayParams.PAY_ORDER))) {
			return false;
		}
		if (!PayUtil.checkParams((String) map.get(PayParams.PAY_FEE))) {
			return false;
		}
		try {
			Float.parseFloat((String) map.get(PayParams.PAY_FEE));
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * Runs on a new thread. It POSTs {"pay_game","pay_player"} as JSON to a URL built from the
	 * Constans parts with payGame as the last segment, and sets a 10-second connect timeout.
	 */
	public void getSupportPayList(final String payGame,final String payPlayer){
		 new Thread(new Runnable() {
				public void run() {
					
					String url = Constans.HTTP_URL + Constans.CONFIG_HOST_URL + ":"
					+ Constans.HTTP_PORT + "/" + Constans.PREPAY_CONTEXT
					+ Constans.QUERY_PLATFORM_URL+"/"+payGame;
					
					
					AndroidHttpClient httpClient = AndroidHttpClient.newInstance("REDPAY");
					httpClient.getParams().setIntParameter(
							"http.connection.timeout", 10000);
					HttpPost httppost = new HttpPost(url);
					httppost.addHeader("charset", HTTP.UTF_8);
					httppost.addHeader(HTTP.CONTENT_TYPE, "application/json");

					try {
						JSONObject obj = new JSONObject();
						obj.put("pay_game", payGame);
						obj.put("pay_player", payPlayer);
						StringEntity s = new StringEntity(obj.toString());
						httppost.setEntity(s);
						
						HttpResponse response = httpClient.execute(httppost);
						// Only a 200 with a non-empty body counts as success; JSON errors from
						// initPlatList land in the catch and report failure.
						if (response.getStatusLine().getStatusCode() == 200) {
							String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
							if (strResult!=null && strResult.length()!=0) {
								Constans.suportPayList= initPlatList(strResult);
									sendMess(LIST_SUCCESS, "");
							}else {
								sendMess(LIST_FAILED, "请求支付列表失败");
							}
						} else {
							sendMess(LIST_FAILED, "请求支付列表失败");
						}
					} catch (Exception e) {
						sendMess(LIST_FAILED, "请求支付列表失败");
					    e.printStackTrace();
					}finally {
						// The client is closed on every path, including after an exception.
						httpClient.close();
					}
				}
			}).start();
	}
	/**
	 * Turns a JSON array into PayGoods holding only platformId, e.g.
	 * [{"platformId":"a"},{"platformId":"b"}] gives two items. getString throws JSONException when
	 * the key is absent.
	 */
	public List initPlatList(String resp) throws JSONException{
		List plist=new ArrayList();
		JSONArray jarray = new JSONArray(resp);
		int len = jarray.length();
		for (int i = 0; i < len; i++) {
			JSONObject object=jarray.getJSONObject(i);
			PayGoods pg=new PayGoods();
			
			pg.setPlatformId(object.getString("platformId") == null ? "": object.getString("platformId"));;
			plist.add(pg);
		}
		return plist;
	}
	/**
	 * Results go to mHandler, so UI work happens on the looper thread where this PaySelect was
	 * created, not on the worker thread.
	 */
	public void sendMess(int what, String str) {
		Message message = new Message();
		message.what = what;
		message.obj = str;
		mHandler.sendMessage(message);
	}
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case LIST_SUCCESS:
				dismissDialog();
				// An empty list shows a toast but does not call payNofity.
				if (Constans.suportPayList==null ||Constans.suportPayList.size()==0) {
					Toast.makeText(context, "没有可选择的支付列表", Toast.LENGTH_SHORT).show();
				}else {
					startPayActivity();
				}
				break;
			case LIST_FAILED:
				dismissDialog();
				payNofity.payCallBack(false);
				if (msg.obj.toString().length() !=0 ) {
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				
				break;
				

			default:
				break;
			}
		}
	};
	/**
	 * Copies each non-null map value as a String extra; values must be Strings or the cast throws.
	 */
	public void startPayActivity(){

		Intent intent=new Intent(context,PayActivity.class);
		Set<String> keys=parammap.keySet();
		for (String key : keys) {
			String value =(String)parammap.get(key);
			if (value!=null) {
				intent.putExtra(key, value);
			}
		}
		context.startActivity(intent);
		
		
	}
	/**
	 * Order matters: the network check, then storing and validating the map, then the list. Once
	 * the static list is filled, later calls skip the request.
	 */
	public void startPaySelect(final Map parammap) {
		if (!PayUtil.isConnectToNet(context)) {
			sendMess(LIST_FAILED, "网络不给力,请检查网络连接!");
			return;
		}
		this.parammap=parammap;
		if (!checkParams(this.parammap)) {
			sendMess(LIST_FAILED, "参数错误");
			return;
		}
		final String payGame=(String) parammap.get(PayParams.PAY_GAME);
		final String payPlayer=(String) parammap.get(PayParams.PAY_PLAYER);
		if (Constans.suportPayList!=null  && Constans.suportPayList.size()!=0) {
			sendMess(LIST_SUCCESS, "");
		}else {
			getSupportPayList(payGame, payPlayer);
		}
		
		
	}

}
