package com.dornetia.android.pay.controler;

import com.dornetia.android.pay.Constans;

import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class UmPayTradeNoTask implements Runnable {

  final UmPayControler afterOrderPlayerCernter;
  private final Map paramsMap;

  UmPayTradeNoTask(UmPayControler paramRedPayActivity, Map sessionInfo) {
    afterOrderPlayerCernter = paramRedPayActivity;
    paramsMap = sessionInfo;
  }
  public void run() {
    String GET_TRADENO_URL =Constans.HTTP_URL + Constans.CONFIG_HOST_URL + ":"
            + Constans.HTTP_PORT + "/"
            + Constans.UMPAY_CONTEXT+Constans.GET_TRADENO;
    HttpClient localDefaultHttpClient =  new DefaultHttpClient();
    HttpConnectionParams.setConnectionTimeout(localDefaultHttpClient.getParams(), 30000);
    HttpPost localHttpPost = new HttpPost(GET_TRADENO_URL);
    localHttpPost.addHeader("charset", "UTF-8");
    localHttpPost.addHeader("Content-Type", "application/json");

    try {
      JSONObject jsonParams = new JSONObject();
      for(String key:((Set<String>)paramsMap.keySet())){
        String value=(String)paramsMap.get(key);
        if(value!=null){
          jsonParams.put(key, value);
        }
      }
      jsonParams.put("pay_um_new", "1");
      localHttpPost.setEntity(new StringEntity(jsonParams.toString(), "UTF-8"));
      HttpResponse localHttpResponse = localDefaultHttpClient.execute(localHttpPost);
      if (localHttpResponse.getStatusLine().getStatusCode() == 200) {
        boolean isSuccess = false;
        String str = EntityUtils.toString(localHttpResponse.getEntity(),
                "UTF-8");
        if (str == null) {
          afterOrderPlayerCernter.sendMess(
                  afterOrderPlayerCernter.GET_SIGN_DATA_FAIL,
                  "启动错误");
        } else {
          //判断是否code=0,生成好的orderId
          JSONObject tradeNoObject = new JSONObject(str);
          String code = tradeNoObject.getString("code");
          isSuccess = code.equals("0")?true:false;
          if( isSuccess )
            afterOrderPlayerCernter.startPay(tradeNoObject.get("data").toString());
          else
            afterOrderPlayerCernter.sendMess(
                    afterOrderPlayerCernter.GET_SIGN_DATA_FAIL,
                    "启动错误");
        }
      } else {
        afterOrderPlayerCernter.sendMess(
                afterOrderPlayerCernter.GET_SIGN_DATA_FAIL, "启动错误");
      }
    } catch (Exception localException) {
      afterOrderPlayerCernter.sendMess(
              afterOrderPlayerCernter.GET_SIGN_DATA_FAIL, "加密请求出错");
      localException.printStackTrace();
    } finally {
      localDefaultHttpClient.getConnectionManager().shutdown();
    }
  }
}
