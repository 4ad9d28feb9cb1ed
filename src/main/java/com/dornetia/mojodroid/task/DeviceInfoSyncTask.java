/*
 * Gathers device, network and locale identifiers on a background thread and posts them in one form
 * request to the device-sync URL from ConfigurationManager. doInBackground builds a mojo_-prefixed
 * query string, strips every "mojo_", Base64-encodes the result and sends it as the "other" field
 * beside plain odin1 and mac fields. Exceptions inside the request are printed and swallowed, and
 * the task returns null either way, so callers get no signal of success.
 */
package com.dornetia.mojodroid.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Base64;

import com.dornetia.mojodroid.config.ConfigurationManager;
import com.dornetia.mojodroid.sg.Launcher;
import com.dornetia.mojodroid.util.CommonFunction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class DeviceInfoSyncTask extends AsyncTask<Void, Void, Void>
{
    public static String requestSyncAddress = "";
    
    @Override
    protected Void doInBackground(Void... params)
    {
        // The client is created before the try and closed after the catch, so it is closed both
        // when the request succeeds and when an Exception is caught.
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance(Launcher.userAgent);
        try
        {
            String url = ConfigurationManager.getInstance().getDeviceSyncUrl();
            StringBuilder buffer = new StringBuilder();
            
            // Values are appended as they are, with no URL encoding. The flag goes first so that
            // every later pair can start with "&".
            buffer.append("mojo_initial_flag"+"=1");
            buffer.append("&"+"mojo_iso_country_code"+"="+CommonFunction.getIsoContryCode());
            buffer.append("&"+"mojo_locale_country_code"+"="+CommonFunction.getLocaleContryCode(Launcher.instance.getApplication()));
            buffer.append("&"+"mojo_locale_currency_symbol"+"="+CommonFunction.getLocaleCurrencySymbol(Launcher.instance.getApplication()));
            buffer.append("&"+"mojo_mobile_country_code"+"="+CommonFunction.getMobileContryCode(Launcher.instance.getApplication()));
            buffer.append("&"+"mojo_mobile_network_code"+"="+CommonFunction.getMobileNetworkCode(Launcher.instance.getApplication()));
            buffer.append("&"+"mojo_model"+"="+CommonFunction.getPhoneModel());
            buffer.append("&"+"mojo_normal_odin1"+"="+CommonFunction.getOdin1());
            buffer.append("&"+"mojo_odin1"+"="+CommonFunction.getNomorlOdin1());
            buffer.append("&"+"mojo_open_udid"+"="+CommonFunction.getOpenUdId());
            buffer.append("&"+"mojo_sysver"+"="+CommonFunction.getSystemVersion());
            
            // This key has no mojo_ prefix, so the strip step leaves it as it is. The same MAC
            // value is also sent below as its own plain form field.
            buffer.append("&"+"mac"+"="+CommonFunction.getLocalMacAddress());
            
            // 去掉mojo_前缀后Base64编码
            byte[] bytes = buffer.toString().replace("mojo_", "").getBytes();
            // replace removes every "mojo_", including any that appears inside a value. NO_WRAP
            // keeps the Base64 text on one line, so no newline ends up inside the form field.
            String value = Base64.encodeToString(bytes, Base64.NO_WRAP); 
            
            HttpPost httpPost = new HttpPost(url);
            // The 2 is only an initial capacity; three pairs are added and the list grows.
            List params_ = new ArrayList(2);
            params_.add(new BasicNameValuePair("odin1", CommonFunction.getOdin1()));
            params_.add(new BasicNameValuePair("mac", CommonFunction.getLocalMacAddress()));
            params_.add(new BasicNameValuePair("other", value));
            
            httpPost.setHeader("X-Requested-With", "XMLHttpRequest");
            // The body is application/x-www-form-urlencoded, so the Base64 characters '+', '/' and
            // '=' are percent-escaped here.
            HttpEntity entity = new UrlEncodedFormEntity(params_);
            httpPost.setEntity(entity);
            // The response is neither read nor checked; only an exception thrown by execute
            // reaches the catch.
            httpClient.execute(httpPost);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        httpClient.close();
        return null;
    }
}
