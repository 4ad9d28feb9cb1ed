/*
 * Shows a payment-method chooser and relays the outcome to RedPaySelect.payNofity. onCreate copies
 * the intent's string extras into paramsMap and keeps only platform rows whose ids appear in
 * Constans.suportPayList; tapping a row calls startContoler, which hands paramsMap to a controller
 * along with mHandler and two message codes. Controllers and onActivityResult report through
 * mHandler, which fires the callback and finishes; the back key does the same directly or after a
 * confirmation dialog.
 */
package com.dornetia.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetia.android.pay.controler.AliPayControler;
import com.dornetia.android.pay.controler.BasePayControler;
import com.dornetia.android.pay.controler.UmPayControler;
import com.dornetia.android.pay.utils.RedPayUtil;
import com.dornetia.paysuper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RedPayActivity extends Activity{
	private final int GET_SIGN_DATA_SUCCESS =10001;
	private final int GET_SIGN_DATA_FAIL = 10002;
	private AlertDialog.Builder exitDialog;
	private TextView redPayName,redPayFee;
	private ImageView redPayIcon;
	private ListView listView;
	
	private Map paramsMap = new HashMap();
	private List adapterPayList = new ArrayList();	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redpay_android_pay_select);
		
		initData();
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
        	// Only the first back event is handled; repeats of a held key and all other keys go to
        	// the default handling.
        	if(event.getRepeatCount()==0){
        		// Without isPayOK the exit dialog built in initView asks first, so initView must
        		// already have run.
        		if(Constans.isPayOK){
        			RedPaySelect.payNofity.redpayCallBack(true);
                	finish();	
        		}else{
        			exitDialog.show();	
        		}
        		return true;
        	}
        	break;
        }
        return super.onKeyDown(keyCode, event);   		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
  		switch(requestCode){
  		case Constans.UMPAY_RESULT_CODE:  			
  			// Success needs result code 88888, a non-null intent and umpResultCode "0000";
  			// anything else reports failure with umpResultMessage, or empty text when no intent
  			// came back.
  			if(88888 == resultCode && data != null && "0000".equals(data.getStringExtra("umpResultCode"))){
  				Constans.isPayOK = true;
  				sendMess(GET_SIGN_DATA_SUCCESS,"");
  			}else{
  				sendMess(GET_SIGN_DATA_FAIL,data == null ? "" : data.getStringExtra("umpResultMessage"));
  			}
  			break;
  		}
	}

	/**
	 * Built without a Looper argument, so it runs on the looper of the thread creating the
	 * activity; each branch fires the callback once and finishes.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_SIGN_DATA_SUCCESS:				
				RedPaySelect.payNofity.redpayCallBack(true);
				finish();
				break;
			case GET_SIGN_DATA_FAIL:
				// An empty message skips the toast, but failure is still reported.
				if(msg.obj.toString().length() != 0){
					Toast.makeText(RedPayActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
				}
				RedPaySelect.payNofity.redpayCallBack(false);
				finish();
				break;
			}
		}	
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes a press starting outside the window, so the default handling, which may finish
		// the activity on an outside touch, never sees it.
		if(event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			return true;	
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// Coordinates are window-relative, so outside means beyond an edge by more than the slop;
		// with slop 8 and width 400, x = -9 or 409 is outside but -8 and 408 are inside.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
	
	public void initData(){
		Constans.allPayList = initAllPayList();
		
		// Assumes extras exist; getString yields null for non-String values, which are left out of
		// paramsMap.
		Bundle bundle = getIntent().getExtras();		
		for(String key : bundle.keySet()){
			   String value = bundle.getString(key);
			   if(value != null){
				   paramsMap.put(key,value);
			   }
		}
		String payGoods = (String)paramsMap.get("pay_goods");
		String payFee = (String)paramsMap.get(RedPayParams.PAY_FEE);
		
		// Rows follow suportPayList order: [P002, P001] lists UMPay then Alipay, and a platform
		// named twice appears twice.
		for(Iterator ite = Constans.suportPayList.iterator();ite.hasNext();){
			RedPayGoods redPayGoods = (RedPayGoods)ite.next();
			
			for(Iterator ite2 = Constans.allPayList.iterator();ite2.hasNext();){
				RedPayListBean redPayListBean = (RedPayListBean)ite2.next();
				
				if(redPayGoods.getPlatformId().equals(redPayListBean.getPlatformId())){
					adapterPayList.add(redPayListBean);					
				}
			}
		}
	}
	
	/**
	 * Builds the two rows this activity can show, Alipay (P001) and UMPay (P002), the same two ids
	 * startContoler handles.
	 */
	public List initAllPayList(){
		List list = new ArrayList();
		
		RedPayListBean alipayBean = new RedPayListBean();
		alipayBean.setPlatformId(Constans.PLATFORM_ID_ALIPAY);
		alipayBean.setImgID(R.drawable.redpay_android_alipay_icon);
		alipayBean.setTitle(RedPayParams.ALIPAY_TITLE);
		alipayBean.setDetail(RedPayParams.ALIPAY_DETAIL);
		list.add(alipayBean);
		
		RedPayListBean umpayBean = new RedPayListBean();
		umpayBean.setPlatformId(Constans.PLATFORM_ID_UMPAY);
		umpayBean.setImgID(R.drawable.redpay_android_umpay_icon);
		umpayBean.setTitle(RedPayParams.UMPAY_TITLE);
		umpayBean.setDetail(RedPayParams.UMPAY_DETAIL);
		list.add(umpayBean);
		
		return list;		
	}
	
	public void initView(){
		redPayIcon = (ImageView)findViewById(R.id.redpay_android_pay_icon);
		redPayName = (TextView)findViewById(R.id.redpay_android_pay_name);
		redPayFee = (TextView)findViewById(R.id.redpay_android_pay_fee);
		listView = (ListView)findViewById(R.id.redpay_list);
		
		RedPayListAdapter redPayListAdapter = new RedPayListAdapter(this, adapterPayList);
		listView.setAdapter(redPayListAdapter);
		// PAY_IMG is parsed as a drawable resource id when checkParams accepts it; otherwise the
		// default icon is used.
		redPayIcon.setBackgroundResource(RedPayUtil.checkParams((String)paramsMap.get(RedPayParams.PAY_IMG))
							  ?Integer.parseInt((String)paramsMap.get(RedPayParams.PAY_IMG))
							  :R.drawable.redpay_android_pay_icon);		
		redPayName.setText(RedPayUtil.checkParams((String)paramsMap.get(RedPayParams.PAY_NAME))
				 ?(CharSequence)paramsMap.get(RedPayParams.PAY_NAME)
				 :"");		
		redPayFee.setText(""+(String)paramsMap.get(RedPayParams.PAY_FEE));
		
		// Dropped so these keys never reach a controller through startContoler.
		paramsMap.remove("pay_img");
		paramsMap.remove("pay_list");
		
		exitDialog = new AlertDialog.Builder(this);
		exitDialog.setTitle("提示");
		exitDialog.setMessage("支付尚未完成，确定放弃？");
		// Confirming reports failure and closes the activity; cancelling only dismisses the
		// dialog.
		exitDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						RedPaySelect.payNofity.redpayCallBack(false);
						finish();
					}
				});
		exitDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				});
	}
	
	/**
	 * Queues the message on mHandler, so it is handled later on that looper, not inside this call.
	 */
	public void sendMess(int code,String str){
		Message msg = new Message();
		msg.what=code;
		msg.obj=str;
		mHandler.sendMessage(msg);
	}
	
	public void startContoler(String platformId){
		BasePayControler basePayControler = null;
		
		// Overwrites any earlier choice; an id other than P001 or P002 creates no controller, so
		// the tap does nothing.
		paramsMap.put(RedPayParams.PAY_PLATFORM, platformId);		
		if(Constans.PLATFORM_ID_ALIPAY.equals(platformId)){
			basePayControler = new AliPayControler(RedPayActivity.this, mHandler, GET_SIGN_DATA_SUCCESS, GET_SIGN_DATA_FAIL);
		}else if(Constans.PLATFORM_ID_UMPAY.equals(platformId)){
			basePayControler =  new UmPayControler(RedPayActivity.this, mHandler, GET_SIGN_DATA_SUCCESS, GET_SIGN_DATA_FAIL);
		}
		if(basePayControler != null){
			basePayControler.pay(paramsMap);
		}
	}
}
