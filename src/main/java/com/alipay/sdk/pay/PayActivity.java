/*
 * Payment screen that reads the launch extras into a parameter map and lists only the platforms
 * named in Constans.suportPayList. A row tap hands the map to a platform controller. Controllers
 * report back through mHandler with the success or failure code given to them, and the handler
 * notifies PaySelect.payNofity and closes the screen. The back key either reports an earlier
 * success or asks before reporting failure.
 */
package com.alipay.sdk.pay;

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

import com.dornetia.android.pay.controler.UmPayControler;
import com.dornetia.mojodroid.sg.pure.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayActivity extends Activity  {

	private AlertDialog.Builder exitDialog;
	
	/**
	 * Message codes passed to each controller and matched in mHandler; the controller sends back
	 * whichever one applies.
	 */
	private final int GET_SIGN_DATA_SUCCESS = 10001;
	private final int GET_SIGN_DATA_FAIL = 10002;
	
	/**
	 * String extras of the launch intent, later sent as the request parameters; pay_platform is
	 * added on each row tap.
	 */
	private Map paramsMap = new HashMap();
	
	private ImageView redPayIcon;
	private TextView redPayName;
	private TextView redPayFee;
	private ListView listView;
	
	private List adapterPayList = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phb_pay);
		initData();
		initView();
	}
	
	/**
	 * True when the touch lies beyond the decor view's edges by more than the window touch slop.
	 * Coordinates are window-relative, so negative values mean left of or above the window.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {  
	    final int x = (int) event.getX();  
	    final int y = (int) event.getY();  
	    final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();  
	    final View decorView = context.getWindow().getDecorView();  
	    return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))  
	            || (y > (decorView.getHeight() + slop));  
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {  
		   
	    // A press outside the window is consumed here and not passed on to the default handling.
	    if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {  
	        return true;  
	    }  
	    return super.onTouchEvent(event);  
	}  

	/**
	 * The full platform catalogue; initData filters it against the supported list.
	 */
	public List initAllPayList() {
		List list = new ArrayList();
		PayListBean alipayBean = new PayListBean();
		alipayBean.setPlatformId(Constans.PLATFORM_ID_ALIPAY);
		alipayBean.setImgID(R.drawable.phb_alipay_logo);
		alipayBean.setTitle("支付宝一键支付");
		alipayBean.setDetail("推荐有支付宝的用户使用");
		list.add(alipayBean);
		
		PayListBean unionBean = new PayListBean();
		unionBean.setPlatformId(Constans.PLATFORM_ID_UMPAY);
		unionBean.setImgID(R.drawable.phb_union_logo);
		unionBean.setTitle("联动优势");
		unionBean.setDetail("推荐有银行卡的用户使用");
		list.add(unionBean);
		
		return list;
		
	}

	public void initData() {
		Constans.allPayList = initAllPayList();
		
		Intent intent = PayActivity.this.getIntent();
		
		Bundle bundle = intent.getExtras();
		// Non-string extras come back null from getString and are skipped, so the map holds only
		// String values.
		Set set = bundle.keySet();
		Iterator it = set.iterator();
	   
		while (it.hasNext()) {	
			String key = (String) it.next();
			String value = bundle.getString(key);
			if(value!=null) {
				paramsMap.put(key, value);
			}
		}
		
		String payGoods = (String) paramsMap.get("pay_goods");
		String payFee = (String) paramsMap.get("pay_fee");
		
		// keep only the platforms that are supported for this payment
		for (Object object : Constans.suportPayList) {
			PayGoods payGood = (PayGoods)object;
			for (Object object2 : Constans.allPayList) {
				PayListBean payListBean = (PayListBean)object2;
				// List order follows suportPayList, and a platform listed twice there appears
				// twice in the rows.
				if(payGood.getPlatformId().equals(payListBean.getPlatformId())){
					adapterPayList.add(payListBean);
				}
			}
		}
		
	}
	
	public void initView() {	    
	    
		redPayIcon = (ImageView) findViewById(R.id.redPayIcon);
		redPayName = (TextView) findViewById(R.id.redPayName);
		redPayFee = (TextView) findViewById(R.id.redPayFee);
	    
	   
		listView = (ListView) findViewById(R.id.listView);
		
		PayListAdapter adapter = new PayListAdapter(this, adapterPayList);
		listView.setAdapter(adapter);
		
		// pay_img is parsed as a drawable resource id; otherwise the default icon is shown.
		if(PayUtil.checkParams((String) paramsMap.get("pay_img"))) {
			redPayIcon.setBackgroundResource(Integer.parseInt((String) paramsMap.get("pay_img")));
			
		} else {
			redPayIcon.setBackgroundResource(R.drawable.phb_icon);
		}
		if(PayUtil.checkParams((String) paramsMap.get("pay_name"))) {
			redPayName.setText((CharSequence) paramsMap.get("pay_name"));
		} else {
			redPayName.setText("充值");
		}
		redPayFee.setText("￥" + (String) paramsMap.get("pay_fee"));
		
		// Display-only keys are dropped so they are not sent along with the payment request.
		paramsMap.remove("pay_img");
		paramsMap.remove("pay_list");
		
		exitDialog = new AlertDialog.Builder(PayActivity.this);
		exitDialog.setTitle("提示");
		exitDialog.setMessage("支付尚未完成，确定放弃？");
		exitDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming abandons the payment: failure is reported before the screen
						// closes.
						PaySelect.payNofity.payCallBack(false);
						finish();
					}
				});
		exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// Only the first back event is handled here; key repeats fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A payment already marked complete is reported as success without asking.
			if(Constans.isPayOK) {
				PaySelect.payNofity.payCallBack(true);
				finish();
			} else {
				exitDialog.show();
			}
			// Consumed in both cases so the default back handling does not also close the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void startContoler(String platformString) {
		
		// Stored in the map so the chosen platform id travels with the request.
		paramsMap.put("pay_platform", platformString);

		BasePayControler payControler = null;

		if (Constans.PLATFORM_ID_ALIPAY.equals(platformString)) {

			payControler = new PayController(this, mHandler,
					GET_SIGN_DATA_SUCCESS, GET_SIGN_DATA_FAIL);
			
		} else if (Constans.PLATFORM_ID_UMPAY.equals(platformString)) {
			// The other package has its own host and port fields, so they are copied before that
			// controller runs.
			com.dornetia.android.pay.Constans.CONFIG_HOST_URL = Constans.CONFIG_HOST_URL;
			com.dornetia.android.pay.Constans.HTTP_PORT = Constans.HTTP_PORT;
			// This controller is started directly, so payControler stays null and the shared call
			// below is skipped.
			new UmPayControler(this, mHandler, GET_SIGN_DATA_SUCCESS, GET_SIGN_DATA_FAIL).pay(paramsMap);
		}

		if (payControler != null) {
			payControler.pay(paramsMap);
		}
		
	}

	/**
	 * Created with the activity, so messages sent from controller worker threads are handled on
	 * the thread that owns the views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
	
			case GET_SIGN_DATA_SUCCESS:
		    	PaySelect.payNofity.payCallBack(true);
		    	PayActivity.this.finish();
				break;
				
			case GET_SIGN_DATA_FAIL:
				// A non-empty message is shown as a toast before failure is reported.
				if(msg.obj.toString().length()!=0){
					Toast.makeText(PayActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				PaySelect.payNofity.payCallBack(false);
		    	PayActivity.this.finish();
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UMPAY_RESULT_CODE serves as the request code for this child activity result.
		if (Constans.UMPAY_RESULT_CODE == requestCode) {
		
			// Success needs resultCode 88888, a non-null intent and umpResultCode "0000". Anything
			// else is failure, carrying the returned message or an empty one.
			if ((resultCode == 88888) && data != null
					&& ("0000".equals(data.getStringExtra("umpResultCode")))) {
				Constans.isPayOK = true;
				sendMess(GET_SIGN_DATA_SUCCESS, "");
				
			} else {
				sendMess(GET_SIGN_DATA_FAIL,data == null ? "" : data.getStringExtra("umpResultMessage"));
			}
		}
		
	}
	
	/**
	 * Wraps a code and text in a message for mHandler, so this path ends the same way as the
	 * controller reports.
	 */
	public void sendMess(int id,String string){
		Message msg = new Message() ; 
		msg.what = id ;
		msg.obj = string;
		mHandler.sendMessage(msg);
	 }
	
}
