/*
 * Saves a JSON object as its string form in a private SharedPreferences file and parses it back
 * later. formJsonObj builds an object with uid, pid and mData. saveJSONObject stores its text
 * under a key, and loadJSONObject reads it again. fName and KEY are constants callers can pass as
 * the file and entry names.
 */
package com.dornetia.mojodroid.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesHelp {
	
	public static final String fName = "googleplay";
	
    public static final String KEY = "UncompletePayment" ;
    
	public static JSONObject formJsonObj(String key,String uid,String pid,String mData) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid",uid);
			jsonObject.put("pid",pid);
			jsonObject.put("mData",mData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
    public static void saveJSONObject(Context context, String fName, String key, JSONObject obj){
    	SharedPreferences settings = context.getSharedPreferences(fName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	editor.putString(key, obj.toString());
    	// commit writes synchronously, so a load right after this call sees the new value.
    	editor.commit();
    }
    
    public static JSONObject loadJSONObject(Context context, String fName, String key) throws JSONException{
    	SharedPreferences settings = context.getSharedPreferences(fName, Context.MODE_PRIVATE);
    	// A missing key falls back to "{}" and gives an empty object. A stored string that is not
    	// valid JSON throws JSONException.
    	JSONObject jsonObj = new JSONObject(settings.getString(key, "{}"));
    	return jsonObj;
    }
}
