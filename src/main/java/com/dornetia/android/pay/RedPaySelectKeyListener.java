/*
 * Lets the back key close the loading dialog, which otherwise cannot be cancelled. On a back event
 * with repeat count 0, it makes the dialog cancelable, dismisses it and consumes the key; other
 * keys pass through, and payNofity is not called.
 */
package com.dornetia.android.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RedPaySelectKeyListener implements  DialogInterface.OnKeyListener{
	final RedPaySelect select;
	
	RedPaySelectKeyListener(RedPaySelect select){
		this.select=select;		
	}
	
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
    	boolean ismyreturn=false;
         if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount()==0)   //按下返回键的监听
         {
        	select.loadDiaLog.setCancelable(true);
     		select.loadDiaLog.dismiss();
     		ismyreturn=true;
         }
         return ismyreturn;
    }    
	
}
