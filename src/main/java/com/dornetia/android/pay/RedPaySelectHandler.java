package com.dornetia.android.pay;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RedPaySelectHandler extends Handler {

	final RedPaySelect select;

	RedPaySelectHandler(RedPaySelect paramRedPaySelect) {
		select = paramRedPaySelect;
	}

	public void handleMessage(Message paramMessage) {

		switch(paramMessage.what){
		case 1000:
			select.dismissDialog();
			if((Constans.suportPayList!=null)&&(Constans.suportPayList.size()!=0)){
				select.startPayActivity();
			}else{
				Toast toast = Toast.makeText(select.context,
						"没有可选择的支付列表", Toast.LENGTH_SHORT);
				toast.show();
			}

			break;
		case 1001:
			select.dismissDialog();
			RedPaySelect.payNofity.redpayCallBack(false);
			if(paramMessage.obj.toString().length()!=0){
				Toast toast = Toast.makeText(select.context,
						paramMessage.obj.toString(), Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		}
	}
}
