/*
 * Debug-only logging: each message in the varargs goes to Logcat under the tag "debug", as an
 * error or a debug entry. Nothing is logged when Consts.DEBUG is false or the array is null.
 */
package com.dornetia.mojodroid.util;

import android.util.Log;

import com.dornetia.mojodroid.sg.Consts;

public class PLog
{
    
    public static void err(String...msg)
    {
        if( Consts.DEBUG && msg != null)
        {
            for(int i = 0; i < msg.length; ++i)
                Log.e("debug", msg[i]);
        }
    }
    
    public static void log(String...msg)
    {
        if( Consts.DEBUG && msg != null)
        {
            for(int i = 0; i < msg.length; ++i)
                Log.d("debug", msg[i]);
        }
    }
}
