/*
 * A bound service that either installs an already downloaded package at once or first downloads it
 * while a notification shows progress, then opens the system installer on the file. Clients bind,
 * take the instance from DownLoadServiceBinder and call startDownLoad, which stores the file name
 * and activity that the handler and installApp read later. The download runs in an AsyncTask that
 * is given the handler, whose message codes 1, 2 and 3 update progress, finish and install, or
 * clean up after an error.
 */
package com.dornetia.mojodroid.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.dornetia.mojodroid.sg.Launcher;
import com.dornetia.mojodroid.sg.pure.R;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.HttpClient;
import com.dornetia.mojodroid.util.ShowProgressDialog;

import java.io.File;

public class DownloadService extends Service{

	/**
	 * A single id, so that notify during progress and cancel on finish, error or destroy all
	 * address the same notification.
	 */
	private static final int NOTIFICATION_ID = 18;

	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}

	Notification notification = null;
	NotificationManager manager = null;
	private Binder serviceBinder = new DownLoadServiceBinder();
	String downloadFileName = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		initView();
	}
	
	public class DownLoadServiceBinder extends Binder{
		
		public DownloadService getService(){
			return DownloadService.this;
		}
	}
	/**
	 * 启动下载程序并判断是否已经下载直接安装
	 * @param activity
	 * @param downloadUrl  下载路径
	 * @param downloadFileName  下载文件名字
	 * @param isInstalled  安装文件是否在SD卡中
	 * @param type type For update need
	 */
	Activity mAcivity;
	/**
	 * type must not be null here, since both branches call contains on it; downloadFileName and
	 * mAcivity must be set before any handler message or installApp call reads them.
	 */
	public void startDownLoad(Activity activity,String downloadUrl,String downloadFileName,boolean isInstalled,String type){
			this.downloadFileName = downloadFileName;
			this.mAcivity = activity;
		if(isInstalled){//已经下载好，安装就行了
			if(type.contains("must")){
				ShowProgressDialog.showProgressOff();
				//下载中心
				ShowProgressDialog.showProgressOn(mAcivity,getString(R.string.upgrade_title)
						, "\u4e0b\u8f7d\u5b8c\u6210\uff0c\u8bf7\u5b89\u88c5\uff01");
				ShowProgressDialog.getBtnOK().setVisibility(View.VISIBLE);
				ShowProgressDialog.getProgressBar().setVisibility(View.GONE);
				ShowProgressDialog.getBtnOK().setText("\u786e\u5b9a");
				ShowProgressDialog.getBtnOK().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						installApp();
					}
				});
			}else{
				installApp();
			}
		}else{
			if(type.contains("must")){
			ShowProgressDialog.showProgressOn(mAcivity,getString(R.string.upgrade_title)
					, getString(R.string.downloading)
					+ getString(R.string.dialog_confirm_tail));
			}
			// Uses the manager and notification that onCreate built through initView, so the
			// service must be created before this call.
			manager.notify(DownloadService.NOTIFICATION_ID, notification);
			new AsyncTask<String, Void, String>() {
	
				@Override
				protected String doInBackground(String... params) {
					// params[0] is the download URL and params[1] the file name, in the order
					// passed to execute.
					HttpClient.downloadApp(DownloadService.this, handler, params[0], params[1]);
					return null;
				}
			}.execute(downloadUrl,downloadFileName);
		}
	}
	/**
	 * 初始化界面，notification
	 */
	private void initView(){
		// Builds the notification once with a custom layout whose progress bar, percentage and
		// size views the handler fills in later; tapping it opens Launcher.
		notification = new Notification(
				R.drawable.icon, getString(R.string.downloading)
				+ getString(R.string.dialog_confirm_tail), 0);
		notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.custom_notification);
		notification.contentView.setTextViewText(R.id.appName,getString(R.string.downloading)
				+ getString(R.string.dialog_confirm_tail));
    	Intent intent = new Intent(DownloadService.this, Launcher.class);
		 PendingIntent pendingIntent = PendingIntent.getActivity(DownloadService.this, 0, intent, 0);       	
		notification.contentIntent = pendingIntent;
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	/**
	 * 下载过程中錴s更新handler
	 */
	public Handler handler = new Handler(){
		// temp persists between messages and is reset to 0 on finish or error, so the next
		// download counts from zero again.
		int temp = 0; //保存上一次的百分比，只在百分比增大时刷屏
		String type = null;
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:		
				int total = msg.arg1;
				int progress = msg.arg2;
				// arg1 is the total and arg2 the amount so far; the percentage string is parsed
				// and truncated, so 42.7 becomes 42, and the notification is redrawn only when
				// that whole number passes temp, at most once per percent.
				int ret = (int)Double.parseDouble(CommonFunction.getPercentage(total, progress));
				if(total!=0 && progress!=0 && ret>temp){
					notification.contentView.setProgressBar(R.id.appProgressBar,
							total, progress, false);
					notification.contentView.setTextViewText(R.id.percentage,ret+"%");
					notification.contentView.setTextViewText(R.id.appSize, CommonFunction.formatSize(progress)+"/"
							+CommonFunction.formatSize(total));
					manager.notify(DownloadService.NOTIFICATION_ID, notification);		
					temp=ret;
				}
				break;
				//下载完成
			case 2:
				//删除notification
				manager.cancel(DownloadService.NOTIFICATION_ID);
				temp = 0;
				// The finished file is expected under the .tmp name and is renamed to the final
				// path that installApp also builds, so both path strings must stay identical.
				String apkPath = Environment.getExternalStorageDirectory()+"/Android/data/"+getApplicationContext().getPackageName()+File.separator+"download/"+downloadFileName;
				 File from = new File(apkPath + ".tmp");
		         File to = new File(apkPath);
		         from.renameTo(to);
				//释放进度条
	    			ShowProgressDialog.showProgressOff();
	    			// Whether to force the install is read from the shared version-check result
	    			// map, not from the type passed to startDownLoad.
	    			type = (String) CommonFunction.checkVersionResultMap.get("type");
					//强制安装
					if(type!=null && type.contains("must")){
						ShowProgressDialog.showProgressOn(mAcivity,getString(R.string.upgrade_title)
								, "\u4e0b\u8f7d\u5b8c\u6210\uff0c\u8bf7\u5b89\u88c5\uff01");
						ShowProgressDialog.getBtnOK().setVisibility(View.VISIBLE);
						ShowProgressDialog.getProgressBar().setVisibility(View.GONE);
						ShowProgressDialog.getBtnOK().setText("\u786e\u5b9a");
						ShowProgressDialog.getBtnOK().setOnClickListener(new View.OnClickListener() {
							//安装
							@Override
							public void onClick(View view) {
								installApp();
							}
						});
					}else{//非强制安装
						installApp();
					}
				break;
				//下载错误
			case 3:
				manager.cancel(DownloadService.NOTIFICATION_ID);
				temp = 0;
				//释放进度条
				ShowProgressDialog.showProgressOff();
				type = (String) CommonFunction.checkVersionResultMap.get("type");
				if(type!=null){
					type.contains("must");
				}
				//删除文件
				String dir = Environment.getExternalStorageDirectory()+"/Android/data/"+getApplicationContext().getPackageName()+File.separator+"download/";
				CommonFunction.clearFolder(dir, null);
				//弹出error toast
				CommonFunction.showToast(DownloadService.this, getString(R.string.download_error));
				break;
			}		
		};
	};
	/**
	 * 安装完毕退出下载服务
	 */
	@Override
	public void onDestroy() {
		// Cancelling here removes the progress notification even if the service is torn down
		// mid-download.
		manager.cancel(DownloadService.NOTIFICATION_ID);
		DownloadService.this.stopSelf();
		super.onDestroy();	
	}
	/**
	 * 
	 *安装
	 */
	final void installApp(){
		String apkPath = Environment.getExternalStorageDirectory()+"/Android/data/"+getApplicationContext().getPackageName()+File.separator+"download/"+downloadFileName;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://"+apkPath), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
