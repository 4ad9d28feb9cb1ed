/*
 * Shows a custom progress layout inside an AlertDialog and keeps its buttons, bar and text views
 * in static fields for callers to use. Every showProgressOn builds a new dialog and overwrites all
 * of these fields. showProgressOff dismisses the current dialog but keeps the references.
 */
package com.dornetia.mojodroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornetia.mojodroid.sg.pure.R;

public class ShowProgressDialog {

	private static AlertDialog alertDialog;
	private static Button btnCancle, btnOK;
	private static ProgressBar progressBar;
	private static TextView tvTitle, tvContent;
	
	/**
	 * 获取“取消”按钮
	 * @return
	 */
	public static Button getBtnCancle() {
		return btnCancle;
	}
	
	/**
	 * 获取“确认”按钮
	 * @return
	 */
	public static Button getBtnOK() {
		return btnOK;
	}

	/**
	 * 获取ProgressBar
	 * @return
	 */
	public static ProgressBar getProgressBar() {
		return progressBar;
	}
	
	/**
	 * 开启ProgressDialog
	 * @param activity
	 * @param title
	 * @param message
	 */
	public static void showProgressOn(Activity activity, String title, String message) {
		alertDialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the dialog's own content.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.progress);
        btnOK = (Button)window.findViewById(R.id.btnOK);
        // Both buttons start hidden. Callers get them through the getters to show them and attach
        // handlers.
        btnOK.setVisibility(View.GONE);
        btnCancle = (Button)window.findViewById(R.id.btnCancle);
        btnCancle.setVisibility(View.GONE);
        tvTitle = (TextView)window.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvContent = (TextView)window.findViewById(R.id.tvContent);
        tvContent.setText(message);
        progressBar = (ProgressBar)window.findViewById(R.id.progressBar);
        //设置ProgressDialog不可取消
        alertDialog.setCancelable(false);
	}
	
	/**
	 * 关闭ProgressDialog
	 */
	public static void showProgressOff() {
		// The fields are not cleared, so the getters keep returning views of the dismissed dialog
		// until the next showProgressOn.
		if(alertDialog != null) {
			alertDialog.dismiss();
		}
	}
}
