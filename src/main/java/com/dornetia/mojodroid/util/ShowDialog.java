/*
 * Keeps one app-wide AlertDialog in static fields and builds it in two steps. showDialogOn creates
 * and configures the builder only when none exists, and showDialog creates and shows the dialog
 * from that builder only once. showDialogOff dismisses the dialog and clears both fields, so the
 * next showDialogOn starts fresh. showDialogOn must come before showDialog, since showDialog needs
 * the builder.
 */
package com.dornetia.mojodroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dornetia.mojodroid.sg.pure.R;

public class ShowDialog {

	private static AlertDialog alertDialog;
	private static AlertDialog.Builder builder = null;

	/**
	 * 获取AlertDialog.Builder对象
	 * @return
	 */
	public static AlertDialog.Builder getBuilder() {
		return builder;
	}

	/**
	 * 获取AlertDialog对象
	 * @return
	 */
	public static AlertDialog getDialog() {
		return alertDialog;
	}
	
	/**
	 * 开启AlertDialog
	 * @param activity
	 * @param title
	 * @param message
	 */
	public static void showDialogOn(final Activity activity, String title, String message) {
		// While a builder is kept, later calls ignore their new title and message.
		if(builder == null) {
			builder = new AlertDialog.Builder(activity);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() { 
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
	                if (keyCode == KeyEvent.KEYCODE_BACK) { 
	                	//"Cancel"
	                	showDialogOff();
	                }
	            // Returns true for every key, so all key events are consumed. Only the back key
	            // does anything, and that is to close the dialog.
	            return true; 
	            }
	        });
		}
	}
	
	public static void showDialog() {
		if(alertDialog == null) {
			// The dialog is created once. Later calls do nothing until showDialogOff resets the
			// fields.
			alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	/**
	 * 关闭AlertDialog
	 */
	public static void showDialogOff() {
		if(alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
			// The builder is cleared only when a dialog exists. A builder made without showDialog
			// therefore stays and blocks new titles.
			builder = null;
		}
	}
}
