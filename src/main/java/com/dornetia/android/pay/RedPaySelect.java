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
	private static final int LIST_SUCCESS=1000;
	private static final int LIST_FAILED=1001;

	private Map parammap;
	public static RedPayNotify payNofity;
	private String hostUrl="";
	AlertDialog loadDiaLog;

	public RedPaySelect(Context inContext,String hostUrl,String httpPort,String httpsPort,RedPayNotify payNofity){
		this.context=inContext;
		this.hostUrl=hostUrl;
		this.payNofity=payNofity;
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
		loadDiaLog.show();	
	}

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
	
  public List initPlatList(String s) throws JSONException
  {
    List<RedPayGoods> localArrayList = new ArrayList<RedPayGoods>();
    JSONArray localJSONArray = new JSONArray(s);
    int i = localJSONArray.length();
    int j = 0;
    while (true)
    {
      if (j >= i)
        return localArrayList;
      JSONObject localJSONObject = localJSONArray.getJSONObject(j);
      RedPayGoods localpayWayBean = new RedPayGoods();
      localpayWayBean.setPlatformId(localJSONObject.getString("platformId")==null?"":localJSONObject.getString("platformId"));
        localArrayList.add(localpayWayBean);
      j++;
    }
  }

  public void sendMess(int paramInt, String paramString)
  {
    Message localMessage = new Message();
    localMessage.what = paramInt;
    localMessage.obj = paramString;
    this.mHandler.sendMessage(localMessage);
  }	
  
  Handler mHandler=new RedPaySelectHandler(this);

  public void startPayActivity(){
		Intent localIntent = new Intent(this.context, RedPayActivity.class);
		for(String key:((Set<String>)this.parammap.keySet())){
			String value=(String)this.parammap.get(key);
			if(value!=null){
				localIntent.putExtra(key, value);
			}
		}
		this.context.startActivity(localIntent);
  }
  
	public void startPaySelect(Map parammap){
		if(!RedPayUtil.isConnectToNet(this.context)){
			sendMess(1001,"网络不给力,请检查网络连接!");
		}else{
			this.parammap=parammap;
			if(checkParams(this.parammap)){
				String payGame = (String)this.parammap.get("pay_game");
				String payPlayer = (String)this.parammap.get("pay_player");
				if((Constans.suportPayList!=null)&&(Constans.suportPayList.size()!=0)){
					sendMess(1000,"");
				}else{
					getSupportPayList(payGame,payPlayer);
				}
			}else{
				sendMess(1001,"参数错误");
			}
		}		
		
	}
}
