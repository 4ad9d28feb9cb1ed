/*
 * Downloads an update APK, named from CommonFunction.checkVersionResultMap, into a folder on
 * external storage while a progress dialog shows how far it has got, and then opens the package
 * installer. startDownload prepares the folder, builds the dialog and starts a worker thread that
 * calls download. download writes to a .tmp file, checks its length and then renames it. The
 * stopThread flag is set by the dialog's button and read by the worker to stop the read loop.
 * Updates whose type contains "must" kill the process when cancelled.
 */
package com.dornetia.mojodroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import com.dornetia.mojodroid.sg.pure.R;

public class UpgradeManager {
	
	//升级文件夹Upgrade名称
	public static final String UPGRADE_FOLDER_NAME = "upgrade";
	
	//升级文件名称
	public static final String UPGRADE_FILE_NAME = "sanguolaile";
	
	//APK文件后缀名
	public static final String UPGRADE_FILE_EXTENSION = ".apk";
	
	//临时文件后缀名
	public static final String UPGRADE_TEMP_FILE_EXTENSION = ".tmp";
	
	static final String tag = "UpgradeManager";
	/**
	 * download writes progress to this dialog, so startDownload must create it before download
	 * runs.
	 */
	ProgressDialog progressDialog = null;
	boolean stopThread = false;
	public static UpgradeManager instance;
	
	/**
	 * 清理所有升级包下载目录里面的文件
	 * @param packageName
	 */
	public static void clearUpgradeFolder(String packageName) {
		ArrayList<String> fileNames = new ArrayList<String>();
		fileNames.add(UPGRADE_FOLDER_NAME);
		CommonFunction.clearFolder(getUpgradeFolder(packageName), fileNames);
	}
	
	/**
	 * 获取UpgradeManager对象
	 * @return
	 */
	public static UpgradeManager getInstance() {
		if(instance == null) {
			instance = new UpgradeManager();
		}
		
		return instance;
	}
	
	/**
	 * 得到升级文件
	 * @param packageName
	 * @return
	 */
	public static File getUpgradeFile(String packageName) {
		String upgradeFolder = getUpgradeFolder(packageName);
		File upgradeFile = new File(upgradeFolder, getUpgradeFileName());
		if(upgradeFile.exists()) {
			return upgradeFile;
		} 
		
		return null;
	}
	
	/**
	 * 得到升级包文件名
	 * @return
	 */
	public static String getUpgradeFileName() {
		String result = "";
		
		// For example, version "1.2" gives "sanguolaile_v1.2.apk".
		result = UPGRADE_FILE_NAME + "_v" + (String)CommonFunction.checkVersionResultMap.get("version") + UPGRADE_FILE_EXTENSION;
		
		return result;
	}
	
	/**
	 * 得到放APK升级包的文件夹
	 * @param packageName
	 * @return
	 */
	public static String getUpgradeFolder(String packageName) {
		// For example, package "com.x" gives <external storage>/Android/data/com.x/upgrade/. The
		// trailing separator lets file names be appended directly.
		return Environment.getExternalStorageDirectory() + "/Android/data/" + packageName + File.separator + UPGRADE_FOLDER_NAME + File.separator;
	}
	
	/**
	 * 准备“更新”文件夹
	 * @param packageName
	 */
	public static void prepareUpgradeFolder(String packageName) {
		File folder = new File(UpgradeManager.getUpgradeFolder(packageName));
		if(folder.exists() == false) {
			folder.mkdirs();
		} else {
			// An existing folder is emptied instead of being created.
			clearUpgradeFolder(packageName);
		}
	}
	
	/**
	 * 下载apk网络流
	 * @param context
	 * @throws IOException
	 */
	public void download(Context context) throws IOException {
		URL url = new URL((String)CommonFunction.checkVersionResultMap.get("downloadUrl"));
		URLConnection urlConn = url.openConnection();
		// Follows only 302 responses, by opening the Location header, and repeats until the
		// response code is something else.
		while(true) {
			int responseCode = ((HttpURLConnection)urlConn).getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				String urlTmp = ((HttpURLConnection)urlConn).getHeaderFields().get("Location").get(0);
				URL url_tmp = new URL(urlTmp);
				urlConn = url_tmp.openConnection();
			} else {
				break;
			}
		}
		
		InputStream inputStream = ((HttpURLConnection)urlConn).getInputStream();
		int fileSize = ((HttpURLConnection)urlConn).getContentLength();
		FileOutputStream out = null;
		int totalReadSize = 0;
		int ch = 0;
		byte buf[] = new byte[1024];
		try {
			// An unknown length (-1) or zero throws an unchecked exception, which passes through
			// the IOException handler below.
			if(fileSize <= 0) {
				throw new RuntimeException("file size unknown");
			}
			if(inputStream == null) {
				throw new RuntimeException("stream is null");
			}
			progressDialog.setMax(fileSize);
			
			out = new FileOutputStream(UpgradeManager.getUpgradeFolder(context.getPackageName()) + getUpgradeFileName() + UPGRADE_TEMP_FILE_EXTENSION);
			// stopThread is checked before each read, so a cancel stops the copy within one 1 KB
			// buffer.
			while((!stopThread) && ((ch = inputStream.read(buf)) != -1)) {
				out.write(buf, 0, ch);
				totalReadSize += ch;
				progressDialog.setProgress(totalReadSize);
			}
		} catch(IOException e) {
			Log.w(tag, "error: " + e.getMessage(), e);
			// After an I/O error the folder is cleared and the error is rethrown, so the caller
			// can show the retry dialog.
			clearUpgradeFolder(context.getPackageName());
			throw e;
		} finally {
			if(inputStream != null) {
				inputStream.close();
			}
			
			if(out != null) {
				out.close();
			}
			
			if(stopThread == true) {
				// When cancelled, this returns without checking or renaming the partial .tmp file.
				// Because it sits in finally, this return also ends any exception in flight.
				return;
			}
		}

		File savedFileTmp = new File(UpgradeManager.getUpgradeFolder(context.getPackageName()) + getUpgradeFileName() + UPGRADE_TEMP_FILE_EXTENSION);
    	if(savedFileTmp.exists() == false) {
    		throw new IOException(context.getString(R.string.upgrade_error_notexist));
    	}
    	
    	// For example, an expected length of 5,000,000 with only 4,999,000 written deletes the
    	// file and throws the "incomplete" error.
    	if(savedFileTmp.length() != fileSize) {
    		savedFileTmp.delete();
    		throw new IOException(context.getString(R.string.upgrade_error_incomplete));
    	}
    	
    	//重命名
    	if(savedFileTmp.renameTo(new File(UpgradeManager.getUpgradeFolder(context.getPackageName()) + getUpgradeFileName())) == false) {
    		savedFileTmp.delete();
    		throw new IOException(context.getString(R.string.upgrade_error_failed));
    	}
	}
	
	/**
	 * 启动下载APK更新包的提示框
	 * @param activity
	 */
	public void startDownload(final Activity activity) {
		stopThread = false;
		// The "type" entry decides whether cancelling means exiting the app.
		final boolean isMustUpgrade = ((String)CommonFunction.checkVersionResultMap.get("type")).contains("must");
		
		// Removes files left from an earlier attempt before the new download starts.
		UpgradeManager.prepareUpgradeFolder(activity.getPackageName());
		
		progressDialog = new ProgressDialog(activity);
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setTitle(activity.getString(R.string.upgrade_down_title));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(activity.getString(R.string.upgrade_down_message));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setButton(isMustUpgrade ? activity.getString(R.string.exit) : activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
				stopThread = true;
				
	    		clearUpgradeFolder(activity.getPackageName());
			    dialog.cancel();
			    
			    if(isMustUpgrade) {
			    	android.os.Process.killProcess(android.os.Process.myPid());
			    }
	    	}});
		progressDialog.show();
		
		Thread thread = new Thread() {
			public void run() {		
				// Gives the worker a message queue, so the failure dialog built in the catch block
				// can be created and can handle its events on this thread.
				Looper.prepare();
				
				try {
					if(stopThread == false) {
						download(activity);
						
						if(stopThread == false) {
							File apkFile = getUpgradeFile(activity.getPackageName());
							
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
							// Request code 1 is used, so the result arrives in the activity's
							// onActivityResult.
							activity.startActivityForResult(intent, 1);
							
							progressDialog.cancel();
						}
					}
					// Nothing is shown from this thread, so its message loop can end
					Looper.myLooper().quit();
				} catch (IOException e) {
					Log.w(tag, e.getMessage());
					
					progressDialog.cancel();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setIcon(R.drawable.icon);
					builder.setTitle(activity.getString(R.string.upgrade_failed));
					builder.setMessage(e.getMessage());
					builder.setPositiveButton(activity.getString(R.string.upgrade_down_again),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// A retry calls startDownload again, which resets stopThread,
								// builds a new dialog and starts another worker thread.
								startDownload(activity);
							}
					});
					builder.setNegativeButton(isMustUpgrade ? activity.getString(R.string.exit) : activity.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								Looper.myLooper().quit();
							    
							    if(isMustUpgrade) {
							    	android.os.Process.killProcess(android.os.Process.myPid());
							    }
							}
					});
							
					builder.create();
					builder.show();
				} finally {
					// On success the looper has already quit, so loop returns at once. After an
					// IOException it keeps delivering the failure dialog's events until the
					// negative button quits it.
					Looper.loop();
					Looper.myLooper().quit();
				}
				
				return;
			}
		};
		
		thread.start();
	}
}
