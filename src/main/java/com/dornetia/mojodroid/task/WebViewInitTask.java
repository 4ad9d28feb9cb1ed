/*
 * Reads the installed app's versionName and passes it, with Launcher.channel, as "version" and
 * "channelid" headers to CommonFunction.checkClientVersion on a background thread. Afterwards it
 * calls afterWebViewInit on the UI thread. Any exception, such as the package lookup failing, is
 * printed and ignored, so afterWebViewInit runs whether or not the check was made.
 */
package com.dornetia.mojodroid.task;

import android.os.AsyncTask;

import com.dornetia.mojodroid.sg.Launcher;
import com.dornetia.mojodroid.util.CommonFunction;

import java.util.HashMap;

public class WebViewInitTask extends AsyncTask<Void, Void, Boolean>
{
    private Launcher activity = null;
    
    public WebViewInitTask(Launcher context)
    {
        activity = context;
    }
    
    @Override
    protected void onPreExecute()
    {
        
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        try
        {
            HashMap<String, String> headers = new HashMap<String, String>();
            // Flags 0 ask for basic package info only, which already includes versionName.
            String clientVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            headers.put("version", clientVersion);
            headers.put("channelid", Launcher.channel);
            CommonFunction.checkClientVersion(headers);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
       
        return true;
    }
    
    @Override
    protected void onPostExecute(Boolean result)
    {
        activity.afterWebViewInit();
    }
}
