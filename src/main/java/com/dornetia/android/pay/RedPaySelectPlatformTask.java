/*
 * Fetches the list of payment platforms on a worker thread. It posts pay_game and pay_player as
 * JSON, stores the parsed reply of a non-empty 200 response in Constans.suportPayList, and reports
 * through select.sendMess. Every failure path sends the same LIST_FAILED text.
 */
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

	RedPaySelectPlatformTask(RedPaySelect select, String payGame, String payPlayer) {
		this.select = select;
		this.payGame = payGame;
		this.payPlayer = payPlayer;
		
	}

      
    public void run()
    {
          // The URL is built from the Constans scheme, host, ":" and HTTP port, then "/", the
          // prepay context and the platform query path, and ends with "/" and the game id.
          String sUrl=Constans.HTTP_URL+Constans.CONFIG_HOST_URL+":"+Constans.HTTP_PORT+"/"+Constans.PREPAY_CONTEXT+Constans.QUERY_PLATFORM_URL+"/"+this.payGame;

        AndroidHttpClient client = AndroidHttpClient.newInstance("REDPAY");
        // Only the connection timeout is set here, at 10 seconds.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
        HttpPost post = new HttpPost(sUrl);
        post.addHeader("charset", "UTF-8");
        post.addHeader("Content-Type", "application/json");

      try
      {
        JSONObject json = new JSONObject();
        json.put("pay_game", this.payGame);
        json.put("pay_player", this.payPlayer);
        post.setEntity(new StringEntity(json.toString(), "UTF-8"));
        HttpResponse response = client.execute(post);
        if (response.getStatusLine().getStatusCode() == 200)
        {
          String sTemp = EntityUtils.toString(response.getEntity(), "UTF-8");
          // An empty body counts as failure instead of being parsed.
          if ((sTemp == null) || (sTemp.length() == 0))
          {
            select.sendMess(RedPaySelect.LIST_FAILED, "请求支付列表失败");
            return;
          }
          // The list is stored before LIST_SUCCESS is sent, so the handler finds it. A parse error
          // falls through to the catch block.
          Constans.suportPayList=select.initPlatList(sTemp);
          select.sendMess(RedPaySelect.LIST_SUCCESS,"");
        }
        else
        {	
        	select.sendMess(RedPaySelect.LIST_FAILED, "请求支付列表失败");
        }
      }
      catch (Exception e)
      {
    	  select.sendMess(RedPaySelect.LIST_FAILED, "请求支付列表失败");
    	  e.printStackTrace();
      }
      finally
      {
        // Runs on every path, including the early return for an empty body.
        client.close();
      }
    }
}
