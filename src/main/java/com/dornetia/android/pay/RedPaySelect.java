/*
 * Starts a payment flow. The constructor stores the host and ports in Constans, clears
 * Constans.isPayOK and shows a progress dialog that cannot be cancelled. startPaySelect checks the
 * network and the parameter map, then either reuses the cached Constans.suportPayList or fetches
 * it on a background thread with RedPaySelectPlatformTask. Every outcome is posted through
 * sendMess as LIST_SUCCESS or LIST_FAILED to RedPaySelectHandler, which closes the dialog and
 * either opens RedPayActivity or notifies payNofity. startPaySelect must run before
 * startPayActivity, because parammap is only set there.
 */
package com.dornetia.android.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.dornetia.android.pay.utils.RedPayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPaySelect{
	Context context;
	static final int LIST_SUCCESS=1000;
	static final int LIST_FAILED=1001;

	private Map parammap;
	/**
	 * Static, so each construction replaces the notifier for every instance, and the handler reads
	 * it through the class.
	 */
	public static RedPayNotify payNofity;
	private String hostUrl="";
	AlertDialog loadDiaLog;

	public RedPaySelect(Context inContext,String hostUrl,String httpPort,String httpsPort,RedPayNotify payNofity){
		this.context=inContext;
		this.hostUrl=hostUrl;
		this.payNofity=payNofity;
		// The host overrides Constans only when RedPayUtil.checkParams accepts it, but both ports
		// are always overwritten.
		if(RedPayUtil.checkParams(this.hostUrl)){
			Constans.CONFIG_HOST_URL=hostUrl;
		}
		Constans.HTTP_PORT=httpPort;
		Constans.HTTPS_PORT=httpsPort;
		Constans.isPayOK=false;
		initDialog();
	}

	final void dismissDialog(){
		if(loadDiaLog!=null&&loadDiaLog.isShowing()){
			loadDiaLog.setCancelable(true);
			loadDiaLog.dismiss();
		}
	}
	private void initDialog() {
		loadDiaLog=new AlertDialog.Builder(context).create();
		ProgressBar probar=new ProgressBar(context);
		loadDiaLog.setView(probar);
		loadDiaLog.setCancelable(false);
		loadDiaLog.setOnKeyListener(new RedPaySelectKeyListener(this));
		// Shown as soon as the object is built, so it is already on screen before startPaySelect
		// runs.
		loadDiaLog.show();	
	}

	/**
	 * All four keys must pass RedPayUtil.checkParams, and pay_fee must parse as a float: "6.00"
	 * passes, "six" returns false. A value that is not a String throws ClassCastException.
	 */
	public boolean checkParams(Map parammap){
		if(parammap==null){
			return false;
		}
			if(!RedPayUtil.checkParams((String)parammap.get("pay_game"))){
				return false;
			}
			if(!RedPayUtil.checkParams((String)parammap.get("pay_player"))){
				return false;
			}
			if(!RedPayUtil.checkParams((String)parammap.get("pay_order"))){
				return false;
				}
			if(!RedPayUtil.checkParams((String)parammap.get("pay_fee"))){
				return false;
			}
			try {
				float fFee=Float.parseFloat((String)parammap.get("pay_fee"));
			} catch (Exception e) {
				return false;
			}
		
		return true;
	}

	public void getSupportPayList(String payGame, String payPlayer) {
		new Thread(new RedPaySelectPlatformTask(this, payGame, payPlayer)).start();

	}
	
  /**
   * Each array element becomes a RedPayGoods with only platformId set. "[]" yields an empty list,
   * and an element without platformId throws JSONException.
   */
  public List initPlatList(String s) throws JSONException
  {
    List<RedPayGoods> platforms = new ArrayList<RedPayGoods>();
    JSONArray array = new JSONArray(s);
    int i = array.length();
    int j = 0;
    while (true)
    {
      if (j >= i)
        return platforms;
      JSONObject item = array.getJSONObject(j);
      RedPayGoods goods = new RedPayGoods();
      goods.setPlatformId(item.getString("platformId")==null?"":item.getString("platformId"));
        platforms.add(goods);
      j++;
    }
  }

  public void sendMess(int what, String text)
  {
    Message message = new Message();
    message.what = what;
    message.obj = text;
    this.mHandler.sendMessage(message);
  }	
  
  /**
   * Created in a field initializer, so it binds to the looper of the thread that builds this
   * object, and sendMess can then be called from worker threads.
   */
  Handler mHandler=new RedPaySelectHandler(this);

  public void startPayActivity(){
		Intent intent = new Intent(this.context, RedPayActivity.class);
		// Map entries with null values are not copied into the intent.
		for(String key:((Set<String>)this.parammap.keySet())){
			String value=(String)this.parammap.get(key);
			if(value!=null){
				intent.putExtra(key, value);
			}
		}
		this.context.startActivity(intent);
  }
  
	public void startPaySelect(Map parammap){
		if(!RedPayUtil.isConnectToNet(this.context)){
			sendMess(LIST_FAILED,"网络不给力,请检查网络连接!");
		}else{
			// The map is stored only when the network check passes.
			this.parammap=parammap;
			if(checkParams(this.parammap)){
				String payGame = (String)this.parammap.get("pay_game");
				String payPlayer = (String)this.parammap.get("pay_player");
				// A list cached by an earlier fetch skips the server request entirely.
				if((Constans.suportPayList!=null)&&(Constans.suportPayList.size()!=0)){
					sendMess(LIST_SUCCESS,"");
				}else{
					getSupportPayList(payGame,payPlayer);
				}
			}else{
				sendMess(LIST_FAILED,"参数错误");
			}
		}		
		
	}
}
