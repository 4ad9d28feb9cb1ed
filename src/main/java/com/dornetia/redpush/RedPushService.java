/*
 * Keeps a WebSocket push connection alive in a foreground service, with HTTP polling as a backup
 * path. On creation it works out a clock offset from a server time endpoint, at most once per
 * local calendar day, and caches it in the "redpushIpList" preferences before starting the
 * reconnect loop. Connecting needs an address list, so wsConnect asks the main-thread handler for
 * one; the handler reuses today's cached list or downloads a new one, stores it and calls
 * wsConnect again. All timers share one single-thread scheduler that is created on demand, and the
 * isConnecting and isSPTag flags decide which path checkConnect and the network-change receiver
 * take. Text frames and polled JSON arrays are rebroadcast only inside this app's package as a
 * "pushData" extra.
 */
package com.dornetia.redpush;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dornetia.redpush.resource.RedPushResource;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketHandler;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RedPushService extends Service {
	public static final int IPDATA_CALLBACK_TAG = 100;
	public static final String SPF_PRE = "redpush";
	public static final int IPLIST_GET_TAG = 102;
	public static final int TIMEBALANCE_GET_TAG = 103;
	public static String SERVICE_NAME = "com.dornetia.redpush.RedPushService";
 
 	
	/**
	 * Set in onCreate from RedPushUtils.getUUID and appended as the last path segment of every
	 * socket URL.
	 */
	public static String REDPUSH_UUID;
	/**
	 * Single-thread scheduler shared by every timer, so a blocking HTTP poll delays pings and
	 * reconnect checks until it returns; each scheduling method creates it when null, and
	 * releaseResource shuts it down.
	 */
	public ScheduledExecutorService seService = null;
	
	public boolean isFirstStart = true;
	private BroadcastReceiver netReceiver = null;
	/**
	 * True while a connect is in flight or a ping chain is running; checkConnect returns early
	 * while it is set.
	 */
	public boolean isConnecting = false;
	/**
	 * Set by onClose to mark the dropped-socket state; cleared only by the network-change receiver
	 * when it switches back to the reconnect loop.
	 */
	public boolean isSPTag = false;
	/**
	 * Entries still carry one leading and one trailing wrapper character, which getWSUrl strips;
	 * nowIP is the round-robin index of the next entry to try.
	 */
	public static String[] ipArray;
	public static int nowIP;
	public WebSocketConnection wsc;
	/**
	 * Time of the last network-change broadcast that was acted on, used to ignore further ones
	 * within 60 seconds.
	 */
	public long lastNetChange = 0;
	
	
	/**
	 * 300000 ms is both the reconnect-check period and the start window checkHistory measures;
	 * 180000 ms is the gap between pings.
	 */
	public long wscTimerBlance = 1000 * 60 * 5;
	public long pingTimerBlance = 1000 * 60 * 3;
	public ScheduledFuture timeFuture;
	
	public ScheduledFuture wscFuture;
	public ScheduledFuture spFuture;
	public ScheduledFuture pingFuture;
	
	public Runnable timeTask;
	public Runnable wscTask;
	public Runnable spTask;
	public Runnable pingTask;
	
	/**
	 * Holds the send time of the last ping until onPongMessage overwrites it with the round-trip
	 * duration in ms.
	 */
	public static long pingStart;
	
	/**
	 * Server time minus local time in ms; getAuth adds it to the local clock.
	 */
	public static long timeBlance;
	
	
	/**
	 * The handler is bound to the thread that constructs the service, so the HTTP worker threads
	 * post their results here instead of touching preferences and the socket themselves.
	 */
	Handler hanlder = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case IPDATA_CALLBACK_TAG:
				if(msg.obj == null){
					
				}else{
					String ipList = msg.obj.toString();
					// Drops the first and last characters of the body, so for a body like
					// ["h:1","h:2"] the split gives entries that still keep their quotes.
					ipList = ipList.substring(1, ipList.length()-1);
					ipArray = ipFilter(ipList.split(","));
					
					if(ipArray != null && ipArray.length > 0){
						// Stores the trimmed string rather than the filtered array; addIpNative
						// then calls wsConnect, which now finds ipArray filled.
						addIpNative(ipList);
					}
				}

				break;
			case IPLIST_GET_TAG:
				RedPushUtils.writeLog("=========iparry==null");
				// Sent by wsConnect when it has no addresses to try.
				getIpNative();
				break;
			case TIMEBALANCE_GET_TAG:
				RedPushUtils.writeLog("-------------handler");
				if(msg.obj == null){
					
				}else{
					String serverTime = msg.obj.toString();
					
					// The body must be a bare decimal millisecond count, because addTimeNative
					// parses it with Long.parseLong.
					addTimeNative(serverTime);
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 过滤无效数据
	 * @param srcArray
	 * @return
	 */
	public static String[] ipFilter(String[] srcArray){
		// Skips null entries and the literal text "null", and returns null rather than an empty
		// array when nothing is left; for example {"a","null"} gives {"a"} and {"null"} gives
		// null.
		List<String> list = new ArrayList<String>();
		
		
		for(int i = 0;i<srcArray.length;i++){
			if(srcArray[i] == null || "null".equals(srcArray[i])){
				continue;
			}
			list.add(srcArray[i]);
		}
		
		if(list.size() == 0){
			return null;
		}
		RedPushUtils.writeLog("list--"+list.toString());
		
		String[] tmpArray = new String[list.size()];
		for(int i = 0;i<list.size();i++){
			tmpArray[i] = list.get(i);
		}
		
		return tmpArray;
	}
	
	/**
	 * 获取时间差
	 */
	public void timeTimer(){
		
		
		RedPushUtils.writeLog("------tttt");
		RedPushUtils.writeLog("------rrrrrr==="+timeTask);
		// The task is built once and reused across calls; each run opens its own client and closes
		// it in finally.
		if(timeTask == null){
			RedPushUtils.writeLog("------555666==="+timeTask);
			timeTask = new Runnable(){

				@Override
				public void run() {
					//每次执行使用新的客户端，finally 中会关闭它
					AndroidHttpClient client = AndroidHttpClient.newInstance("REDPUSH");
					try{
						String timeUrl = RedPushResource.getTimeBlanceUrl();
						
						RedPushUtils.writeLog("-------------timelog=="+timeUrl);
						client.getParams().setIntParameter("http.connection.timeout", 30 * 1000);
						HttpGet get = new HttpGet(timeUrl);
						get.addHeader("charset", HTTP.UTF_8);
						get.addHeader(HTTP.CONTENT_TYPE, "application/json");
						get.addHeader("Connection", "close");
						HttpResponse mResponse = client.execute(get);
						RedPushUtils.writeLog("--------333-");
						
						RedPushUtils.writeLog("redpush--timebalance--code="+ mResponse.getStatusLine().getStatusCode());
						if(mResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
							// Only a 200 response stops the fetch, through a zero-delay cancel on
							// the same executor; errors and other status codes leave the schedule
							// running so it tries again.
							taskCancel(timeFuture, 0);
							String ipList = EntityUtils.toString(mResponse.getEntity(), HTTP.UTF_8);
							Message msg = new Message();
							msg.what = TIMEBALANCE_GET_TAG;
							msg.obj = ipList;
							hanlder.sendMessage(msg);
							
						}else{
						}
						
						
					}catch(Throwable e){
						
					}finally{
						client.close();
					}
				}
				
			};
		}
		RedPushUtils.writeLog("------nuuuu==="+seService);
		if(seService == null){
			seService = Executors.newScheduledThreadPool(1);
		}
		RedPushUtils.writeLog("------hhhh==="+seService);
		// First run is immediate, and each later run starts five minutes after the previous one
		// ends.
		timeFuture = seService.scheduleWithFixedDelay(timeTask, 0, 1000 * 60 * 5, TimeUnit.MILLISECONDS);
		
	}
	
	/**
	 * 服务关闭时释放资源
	 */
	public void releaseResource(){
		
		// Cancels go through taskCancel, which queues them on seService before the shutdown below.
		if(pingFuture != null){
			taskCancel(pingFuture, 0);
			pingFuture = null;
		}
		if(pingTask != null){
			pingTask = null;
		}

		if(wscFuture != null){
			taskCancel(wscFuture, 0);
			wscFuture = null;
		}
		if(wscTask != null){
			wscTask = null;
		}
		if(spFuture != null){
			taskCancel(spFuture, 0);
			spFuture = null;
		}
		if(spTask != null){
			spTask = null;
		}
		
		// With the default scheduler policy, shutdown still runs the zero-delay cancel tasks
		// queued above, while periodic tasks stop being rescheduled.
		if(seService != null){
			seService.shutdown();
			seService = null;
		}
		
		// The connection is disconnected and the field cleared only when it reports connected;
		// otherwise the object is kept.
		if(wsc != null){
			if(wsc.isConnected()){
				wsc.disconnect();
				wsc = null;
			}
		}
	}
	
	/**
	 * 关闭任务
	 * @param f
	 * @param blanceTime
	 */
	public void taskCancel(final ScheduledFuture f,long blanceTime){
		// Cancellation is deferred onto the executor by blanceTime ms and interrupts a running
		// task; with no executor nothing is cancelled.
		if(seService == null){
			return;
		}
		seService.schedule(new Runnable() {
			public void run() {
				if(f != null){
					f.cancel(true);
				}
			}
		}, blanceTime, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * 检查连接
	 */
	public void checkConnect(){
		// Returns without connecting in the dropped-socket state, while a connect or ping chain is
		// active, or when already connected.
		if(isSPTag){
			return;
		}
		if(isConnecting){
			return;
		}
		if(wsc != null){
			if(wsc.isConnected()){
				return;
			}
		}
		RedPushUtils.writeLog("--checkConnect--");
		wsConnect();
		
	}
	
	/**
	 * 长时回调
	 */
	public void initSpTimer(){
		// Polls getSPURL with the encrypted Auth header; a 200 body is parsed as a JSONArray, and
		// a non-empty array is rebroadcast, while parse or network failures are caught and
		// printed.
		spTask = new Runnable(){

			@Override
			public void run() {
				AndroidHttpClient client = AndroidHttpClient.newInstance("REDPUSH");
				try{
						String pushUrl = RedPushResource.getSPURL();
						client.getParams().setIntParameter("http.connection.timeout", 30 * 1000);
						HttpGet get = new HttpGet(pushUrl);
						get.addHeader("charset", HTTP.UTF_8);
						get.addHeader(HTTP.CONTENT_TYPE, "application/json");
						get.addHeader("Connection", "close");
						get.addHeader("Auth", RedPushUtils.getAuth());
						
						HttpResponse mResponse = client.execute(get);
						
						if(mResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
							
							String pushData = EntityUtils.toString(mResponse.getEntity());
							
							RedPushUtils.writeLog("--spTimer--" + pushData);
							
							JSONArray array = new JSONArray(pushData);
							
							if(array == null || array.length() == 0){
								
							}else{
								Intent i = new Intent();
								i.putExtra("pushData", array.toString());
								i.setAction(RedPushResource.getPushDataAction());
								i.setPackage(getPackageName());
								sendBroadcast(i);
							}
						}else{
							
						}
				}catch(Throwable e){
					e.printStackTrace();
					
				}finally{
					client.close();
				}
				
			}
			
		};
	}
	
	/**
	 * 启动轮询定时器
	 */
	public void spTimer(){
		RedPushUtils.writeLog("---sptask--go--g--");
		if(spTask == null){
			initSpTimer();
		}
		if(seService == null){
			seService = Executors.newScheduledThreadPool(1);
		}

		// Starts at once and repeats getSPTTime() ms after each run ends; every call replaces
		// spFuture, so callers cancel the old future first, as onPongMessage does.
		spFuture = seService.scheduleWithFixedDelay(
				spTask, 
				0, RedPushResource.getSPTTime(), TimeUnit.MILLISECONDS);
	}
	
	/**
	 * ping 定时器
	 */
	public void initPingTask(){
		// Built once; later calls keep the existing task.
		if(pingTask != null){
			return;
		}
		
		pingTask = new Runnable(){

			@Override
			public void run() {	
				if(wsc == null){
					return;
				}
				if(wsc.isConnected()){
					// Marks a live ping chain so checkConnect stays out while the socket is up.
					isConnecting = true;
					try{
						pingStart = System.currentTimeMillis();
						RedPushUtils.writeLog("date----pint");
						wsc.ping();
						// Each ping schedules the next one through pingTimer, so pings form a
						// one-shot chain three minutes apart instead of a fixed-rate task.
						pingTimer();
					}catch(Throwable e){
						isConnecting = false;
					}
				}else{
					// When disconnected the chain ends here, and recovery is left to the reconnect
					// loop.
					isConnecting = false;
				}
			
			}
			
		};
	
	}
	
	/**
	 * 重制ping 时间
	 */
	public void pingTimer(){
		try{
			RedPushUtils.writeLog("pingTimer--go--in");
			// Any pending ping is cancelled through the executor before a new one-shot ping is
			// scheduled after pingTimerBlance.
			if(pingFuture != null){
				taskCancel(pingFuture, 0);
			}
			if(seService == null){
				seService = Executors.newScheduledThreadPool(1);
			}
			pingFuture = seService.schedule(pingTask, pingTimerBlance, TimeUnit.MILLISECONDS);
		}catch(Throwable e){
			
		}
	}
	
	
	/**
	 * 重新连接任务.用于socket 失效，然后走重连策略
	 */
	public void initRetryTimer(){
		// Each run connects only when the socket is not connected, calling disconnect first to
		// reset the connection object; the disconnect is wrapped because it may throw in that
		// state.
		wscTask = new Runnable(){

			@Override
			public void run() {
				if(wsc == null){
					wsc = new WebSocketConnection();
				}
				if(!wsc.isConnected()){
					RedPushUtils.writeLog("retryTime--not--connecting");
					try{
						wsc.disconnect();
					}catch(Throwable e){
						e.printStackTrace();
					}
					wsConnect();
				}else{
					RedPushUtils.writeLog("retryTime---connecting");
				}
				
			}
			
		};
	}
	
	/**
	 * 检查是否挂掉
	 */
	public void retryTimer(){
		try{
			if(wscTask == null){
				initRetryTimer();
			}
			if(seService == null){
				seService = Executors.newScheduledThreadPool(1);
			}
			// The first check is immediate; each call adds another repeating schedule and points
			// wscFuture at the newest one.
			wscFuture = seService.scheduleWithFixedDelay(
					wscTask, 0, wscTimerBlance, TimeUnit.MILLISECONDS);
		}catch(Throwable e){
			
		}
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		
		RedPushUtils.setContext(getApplicationContext());
		// Promotes the service to the foreground with notification id 2.
		startForeground(2, new Notification());
		wsc = new WebSocketConnection();
		
		// setContext must come first, because getUUID falls back to the context's cache directory
		// when external storage is not mounted.
		REDPUSH_UUID = RedPushUtils.getUUID();
		if(seService == null){
			seService = Executors.newScheduledThreadPool(1);
		}
		//检查时间差
		checkTimeBlance();
		
		RedPushUtils.writeLog("oncreate");
	}

	@Override
	public void onDestroy() {
		RedPushUtils.writeLog("desrtory");
		releaseResource();
		if(netReceiver != null){
			unregisterReceiver(netReceiver);
			netReceiver = null;
		}
		stopForeground(true);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		RedPushUtils.writeLog("onservice--start");
		IntentFilter filter = new IntentFilter();
		filter.addAction(RedPushResource.getPushNetChangeAction());
		filter.addAction(RedPushResource.getPushExitAction());
		filter.addAction(RedPushResource.getPushStartAction());
		filter.addAction(RedPushResource.getReSetNotice());
		// The receiver is registered on the first start only; later starts reuse it.
		if(netReceiver == null) registerReceiver(netReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(RedPushResource.getPushNetChangeAction())){
					boolean netcgstatus = RedPushUtils.isConnectToNet(getApplicationContext());
					if(netcgstatus){
						
						long nowTIme = new Date().getTime();
						RedPushUtils.writeLog("---------nowTIme==="+(nowTIme - lastNetChange));
						// Acts on at most one connectivity broadcast per minute: with broadcasts
						// at 0 s and 30 s, the second returns here; the first always passes, since
						// lastNetChange starts at 0.
						if((nowTIme - lastNetChange) > 1000 * 60){
							lastNetChange = nowTIme;
						}else{
							return;
						}
						// In the dropped-socket state, stops polling, clears the flag and starts
						// the reconnect loop, whose first run is immediate.
						if(isSPTag){
							RedPushUtils.writeLog("-----issptag===true");
							taskCancel(spFuture, 0);
							isSPTag = false;
							isConnecting = true;
							retryTimer();
						}else{
							// Otherwise connects directly only if the socket is down and no
							// connect or ping chain is active.
							if(!wsc.isConnected() && !isConnecting){
								RedPushUtils.writeLog("------to--connect---");
								wsConnect();
							}
						}
					}
				}else if(intent.getAction().equals(RedPushResource.getPushExitAction())){
					// The exit action tears down timers and the socket, drops the receiver and
					// stops the service.
					releaseResource();
					unregisterReceiver(this);
					netReceiver = null;
					stopSelf();
				}else if(intent.getAction().equals(RedPushResource.getPushStartAction())){
					

				}else if(intent.getAction().equals(RedPushResource.getReSetNotice())){
					
				}
				
				
			}
			
		}, filter);
		
		
		// The first start skips this, since the timers started in onCreate open the connection.
		if(!isFirstStart){
			checkConnect();
		}
		isFirstStart = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		RedPushUtils.writeLog("onstartCommand");
		RedPushUtils.setContext(getApplicationContext());
		// The superclass implementation calls onStart, where the receiver and checkConnect live;
		// its own return value, not the flags passed here, decides restart behaviour.
		return super.onStartCommand(intent,START_STICKY, startId);
	}
	
	
	public void checkTimeBlance(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String nowDate = sdf.format(new Date());
		
		SharedPreferences sp = getSharedPreferences("redpushIpList", Context.MODE_PRIVATE);
		String lastDate = sp.getString("lastBalanceDate", "");
		RedPushUtils.writeLog("----------555--");
		// The stored date uses the local yyyyMMdd format, so the offset is fetched again on the
		// first start of each day; if that day has no network, neither the fetch nor checkHistory
		// runs here.
		if(!lastDate.equals(nowDate)){
			if(RedPushUtils.isConnectToNet(getApplicationContext())){
				timeTimer();
			}
		}else{
			RedPushUtils.writeLog("-----000");
			// Reuses the stored offset, which defaults to 0 when it is missing.
			timeBlance = sp.getLong("lastBalanceData", 0);
			checkHistory();
		}
	
	}
	
	

	public void checkHistory(){
		SharedPreferences sp = getSharedPreferences("redpushIpList", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		long lastDate = sp.getLong("lastStartDate", 0);
		
		// First recorded start: save the time, then start the ping task and the reconnect loop at
		// once.
		if(lastDate == 0){
			RedPushUtils.writeLog("--checkhistory--==0");
			editor.putLong("lastStartDate", System.currentTimeMillis());
			editor.commit();
			initPingTask();
			retryTimer();
		}else{
			
			// Waits out the rest of the five-minute window since the last recorded start: 2
			// minutes ago gives 300000 - 120000 = 180000 ms, and 7 minutes ago gives a negative
			// value clamped to 0.
			long nextTime = wscTimerBlance - (System.currentTimeMillis() - lastDate);
			long leftTime = nextTime;
			if(nextTime <= 0){
				nextTime = 0;
			}
			RedPushUtils.writeLog("--checkhistory--nexttime--"+nextTime +",--timeblance--"+leftTime + ",lastDate==" + lastDate + ",==wsctimeblacne="+wscTimerBlance);
			seService.schedule(new Runnable(){
				@Override
				public void run() {
					// An offset from 0 up to wscTimerBlance, with the server ahead of the device
					// by at most five minutes, starts the reconnect loop; any other offset gets a
					// single checkConnect.
					if(timeBlance >=0 && timeBlance <= wscTimerBlance){
						retryTimer();
					}else{
						checkConnect();
					}
					// The editor is captured by the runnable, so the start time is recorded only
					// after the delayed step has fired.
					editor.putLong("lastStartDate", System.currentTimeMillis());
					editor.commit();
				}
				
			}, nextTime, TimeUnit.MILLISECONDS);
		}
		
	}
	
	public void addTimeNative(String serverTime){
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		
		
		long sdfTime = Long.parseLong(serverTime);
		
		RedPushUtils.writeLog("===servertt==="+sdfTime);
		
		// For example, a server time of 1000500 against a local 1000000 gives an offset of 500.
		timeBlance = sdfTime - System.currentTimeMillis();
		
		RedPushUtils.writeLog("---timebalance--"+ timeBlance);
		SharedPreferences sp = getSharedPreferences("redpushIpList", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("lastBalanceData", timeBlance);
		// Storing today's date makes checkTimeBlance reuse this offset for the rest of the day.
		editor.putString("lastBalanceDate", sdf.format(new Date()));
		editor.commit();
		checkHistory();
	}
	
	/**
	 * 添加ip到本地存储
	 * @param ipList
	 */
	public void addIpNative(String ipList){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String tody = sdf.format(new Date().getTime());
		
		RedPushUtils.writeLog("--tody--"+tody);
		
		SharedPreferences sp = getSharedPreferences("redpushIpList", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The date stamp lets getIpNative reuse the list only on the same local day.
		editor.putString("ipDate", tody);
		editor.putString("ipData", ipList);
		
		editor.commit();
		wsConnect();
	}
	/**
	 * 获取ipList
	 */
	public void getIpList(){
		// The client is created on the calling thread but used and closed on the worker thread; a
		// non-200 response or an exception sends nothing, so no connection follows until the next
		// trigger.
		final AndroidHttpClient client = AndroidHttpClient.newInstance("REDPUSH");
		Thread mThread = new Thread(new Runnable(){

			@Override
			public void run() {
				
				try{
					String wsurl = RedPushResource.getWSURL();
					client.getParams().setIntParameter("http.connection.timeout", 30 * 1000);
					HttpGet get = new HttpGet(wsurl);
					get.addHeader("charset", HTTP.UTF_8);
					get.addHeader(HTTP.CONTENT_TYPE, "application/json");
					get.addHeader("Connection", "close");
					get.addHeader("Auth", RedPushUtils.getAuth());
					HttpResponse mResponse = client.execute(get);
					
					RedPushUtils.writeLog("redpush--code="+ mResponse.getStatusLine().getStatusCode());
					if(mResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						String ipList = EntityUtils.toString(mResponse.getEntity(), HTTP.UTF_8);
						Message msg = new Message();
						msg.what = IPDATA_CALLBACK_TAG;
						msg.obj = ipList;
						
						RedPushUtils.writeLog("ipList--"+ipList);
						
						hanlder.sendMessage(msg);
					}
				}catch(Throwable e){
					
				}finally{
					client.close();
				}
			}
			
		});
		
		mThread.start();
	}
	
	/**
	 * 组装连接字符串
	 * @return
	 */
	public static String getWSUrl(){
		RedPushUtils.writeLog("ipArray---="+ipArray +",--nowIp="+nowIP);
		String wsUrl = ipArray[nowIP];
		wsUrl = "ws://" + (wsUrl.substring(1, wsUrl.length()-1));
		
		wsUrl = wsUrl + "/gaas-pns-connection/v1/websocket/" + REDPUSH_UUID;
		RedPushUtils.writeLog("wsUrl=="+wsUrl);
		
		// Advances the index and wraps it, so with three entries it goes 0, 1, 2, 0.
		nowIP = nowIP < ipArray.length-1 ? ++nowIP : 0;
		
		
		return wsUrl;
	}

	
	/**
	 * 本地获取iplist
	 */
	public void getIpNative(){
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String tody = sdf.format(new Date());
		
		
		SharedPreferences sp = getSharedPreferences("redpushIpList", Context.MODE_PRIVATE);
		String preDate = sp.getString("ipDate", "");
		// On a new day the list is downloaded only when online; offline, nothing happens here.
		if(!preDate.equals(tody)){
			boolean isConnected =false;
			
			isConnected = RedPushUtils.isConnectToNet(getApplicationContext());
			
			if(isConnected){
				getIpList();
			}
		}else{
			// Unlike the download path, the cached string is split without ipFilter.
			ipArray = sp.getString("ipData", "").split(",");
			
			if(ipArray!=null && ipArray.length>0){
				wsConnect();
			}
		}
		
	}
	
	
	/**
	 * 连接websocket
	 */
	public void wsConnect(){
		RedPushUtils.writeLog("ws--to--connect");
		if(wsc == null){
			wsc = new WebSocketConnection();
		}
		
		if(wsc.isConnected()){
			RedPushUtils.writeLog("ws--isconnected");
			return;
		}
		
		if(!RedPushUtils.isConnectToNet(getApplicationContext())){
			return;
		}
		// With no addresses, posts to the handler and returns; the handler loads a list and comes
		// back through addIpNative or getIpNative.
		if(ipArray == null || ipArray.length == 0){

			Message mesg = new Message();
			mesg.what = IPLIST_GET_TAG;
			hanlder.sendMessage(mesg);
			return;
		}
		
		// Cleared again in onOpen, in onClose, or when connect throws.
		isConnecting = true;
		try{
			
			wsc.connect(getWSUrl(), new WebSocketHandler() {
				
				@Override 
				public void onBinaryMessage(byte[] data){
					RedPushUtils.writeLog("ping---"+data.length);
				}
			
				@Override
				public void onPingMessage(){
					RedPushUtils.writeLog("ping---------");
				}
				
				@Override
				public void onPongMessage(){
					RedPushUtils.writeLog("pong----");
					// Turns the stored send time into the round-trip duration; a pong slower than
					// 5 s restarts polling alongside the socket.
					pingStart = System.currentTimeMillis() - pingStart;
					if(pingStart > 5000){
						taskCancel(spFuture, 0);
						spTimer();
					}
				}
				@Override
				public void onOpen() {

					RedPushUtils.writeLog("------ws--Open");
					//客户端发送ping包
					initPingTask();
					pingTimer();
					
					// Polling starts only on an open with no poll future and is cancelled ten
					// minutes later; spFuture is not cleared afterwards, so later opens skip this
					// block.
					if(spFuture == null){
						//开启长接口
						spTimer();
						taskCancel(spFuture, 1000 * 60 * 10);	
						isFirstStart = false;
					}
				

					isConnecting = false;
					
				}

				@Override
				public void onTextMessage(String payload) {
					RedPushUtils.writeLog("-----wsText----"+payload);
					// Each text frame is rebroadcast unchanged, limited to this app by setPackage.
					Intent i = new Intent();
					i.putExtra("pushData", payload);
					i.setAction(RedPushResource.getPushDataAction());
					i.setPackage(getPackageName());
					sendBroadcast(i);

				}

				@Override
				public void onClose(int code, String reason) {

					RedPushUtils.writeLog("ws----close");
					// Marks the dropped-socket state, which keeps checkConnect out and sends the
					// next network change into its switch-back path.
					isSPTag = true;
					isConnecting = false;
					try{
						wsc.disconnect();
					}catch(Throwable e){
						
					}
					// No executor means releaseResource has already run, so no reconnect loop is
					// started.
					if(seService != null){
						retryTimer();
					}
				}
			});
		}catch(Throwable e){
			isConnecting = false;
			e.printStackTrace();
		}
	}
}
