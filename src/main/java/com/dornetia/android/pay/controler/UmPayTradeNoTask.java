/*
 * Requests a UMPay trade number. It posts the non-null map entries plus pay_um_new=1 as JSON, and
 * expects a 200 response whose JSON has code "0". The data field of that reply goes to
 * controler.startPay, which calls the SDK directly on this thread. Any other status, a null body,
 * another code or an exception sends GET_SIGN_DATA_FAIL.
 */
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

  final UmPayControler controler;
  private final Map paramsMap;

  UmPayTradeNoTask(UmPayControler controler, Map sessionInfo) {
    this.controler = controler;
    paramsMap = sessionInfo;
  }
  public void run() {
    String GET_TRADENO_URL =Constans.HTTP_URL + Constans.CONFIG_HOST_URL + ":"
            + Constans.HTTP_PORT + "/"
            + Constans.UMPAY_CONTEXT+Constans.GET_TRADENO;
    // Uses a plain DefaultHttpClient, so the finally block releases it by shutting down its
    // connection manager.
    HttpClient client =  new DefaultHttpClient();
    HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
    HttpPost post = new HttpPost(GET_TRADENO_URL);
    post.addHeader("charset", "UTF-8");
    post.addHeader("Content-Type", "application/json");

    try {
      JSONObject jsonParams = new JSONObject();
      for(String key:((Set<String>)paramsMap.keySet())){
        String value=(String)paramsMap.get(key);
        if(value!=null){
          jsonParams.put(key, value);
        }
      }
      // Added after the map is copied, so it replaces any pay_um_new entry from the caller.
      jsonParams.put("pay_um_new", "1");
      post.setEntity(new StringEntity(jsonParams.toString(), "UTF-8"));
      HttpResponse response = client.execute(post);
      if (response.getStatusLine().getStatusCode() == 200) {
        boolean isSuccess = false;
        String str = EntityUtils.toString(response.getEntity(),
                "UTF-8");
        if (str == null) {
          controler.sendMess(
                  controler.GET_SIGN_DATA_FAIL,
                  "启动错误");
        } else {
          //判断是否code=0,生成好的orderId
          JSONObject tradeNoObject = new JSONObject(str);
          // A reply like {"code":"0","data":...} proceeds, {"code":"1"} fails, and a missing code
          // throws JSONException, which the catch block reports as "加密请求出错".
          String code = tradeNoObject.getString("code");
          isSuccess = code.equals("0");
          if( isSuccess )
            controler.startPay(tradeNoObject.get("data").toString());
          else
            controler.sendMess(
                    controler.GET_SIGN_DATA_FAIL,
                    "启动错误");
        }
      } else {
        controler.sendMess(
                controler.GET_SIGN_DATA_FAIL, "启动错误");
      }
    } catch (Exception e) {
      controler.sendMess(
              controler.GET_SIGN_DATA_FAIL, "加密请求出错");
      e.printStackTrace();
    } finally {
      // Runs on every path, so the connection manager is released after success, failure or
      // exception.
      client.getConnectionManager().shutdown();
    }
  }
}
