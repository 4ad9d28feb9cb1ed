/*
 * Runs on the looper thread and turns result messages into UI. Both cases close the loading
 * dialog. Success opens the pay activity only if the shared list is non-empty, otherwise it shows
 * a toast. Failure calls payNofity with false and shows the message text when it is not empty.
 */
package com.dornetia.android.pay;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RedPaySelectHandler extends Handler {

	final RedPaySelect select;

	RedPaySelectHandler(RedPaySelect select) {
		this.select = select;
	}

	public void handleMessage(Message msg) {

		switch(msg.what){
		case RedPaySelect.LIST_SUCCESS:
			select.dismissDialog();
			if((Constans.suportPayList!=null)&&(Constans.suportPayList.size()!=0)){
				select.startPayActivity();
			}else{
				Toast toast = Toast.makeText(select.context,
						"没有可选择的支付列表", Toast.LENGTH_SHORT);
				toast.show();
			}

			break;
		case RedPaySelect.LIST_FAILED:
			select.dismissDialog();
			RedPaySelect.payNofity.redpayCallBack(false);
			if(msg.obj.toString().length()!=0){
				Toast toast = Toast.makeText(select.context,
						msg.obj.toString(), Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		}
	}
}
