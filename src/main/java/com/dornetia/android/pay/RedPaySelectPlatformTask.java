package com.dornetia.android.pay;

import android.net.http.AndroidHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class RedPaySelectPlatformTask implements Runnable {
    final RedPaySelect select;
	private final String payGame;
	private final String payPlayer;

	RedPaySelectPlatformTask(RedPaySelect paramRedPaySelect, String paramString1, String paramString2) {
		select = paramRedPaySelect;
		payGame = paramString1;
		payPlayer = paramString2;
		
	}

      
    public void run()
    {
          String sUrl=Constans.HTTP_URL+Constans.CONFIG_HOST_URL+":"+Constans.HTTP_PORT+"/"+Constans.PREPAY_CONTEXT+Constans.QUERY_PLATFORM_URL+"/"+this.payGame;

        AndroidHttpClient localDefaultHttpClient = AndroidHttpClient.newInstance("REDPAY");
        HttpConnectionParams.setConnectionTimeout(localDefaultHttpClient.getParams(), 10000);
        HttpPost localHttpPost = new HttpPost(sUrl);
        localHttpPost.addHeader("charset", "UTF-8");
        localHttpPost.addHeader("Content-Type", "application/json");

      try
      {
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("pay_game", this.payGame);
        localJSONObject.put("pay_player", this.payPlayer);
        String str = localJSONObject.toString();
        localHttpPost.setEntity(new StringEntity(str, "UTF-8"));
        HttpResponse localHttpResponse = localDefaultHttpClient.execute(localHttpPost);
        if (localHttpResponse.getStatusLine().getStatusCode() == 200)
        {
          String sTemp = EntityUtils.toString(localHttpResponse.getEntity(), "UTF-8");
          if ((sTemp == null) || (sTemp.length() == 0))
          {
            select.sendMess(1001, "请求支付列表失败");
            return;
          }
          Constans.suportPayList=select.initPlatList(sTemp);
          select.sendMess(1000,"");
        }
        else
        {	
        	select.sendMess(1001, "请求支付列表失败");
        }
      }
      catch (Exception localException)
      {
    	  select.sendMess(1001, "请求支付列表失败");
    	  localException.printStackTrace();
      }
      finally
      {
        localDefaultHttpClient.close();
      }
    }
}
