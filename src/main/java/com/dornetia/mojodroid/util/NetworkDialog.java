/*
 * Keeps one static AlertDialog and its Builder, so at most one network dialog exists at a time.
 * networkDialogOn prepares the builder only while no dialog exists, and showDialog creates and
 * shows the dialog once. networkDialogOff cancels it and clears both fields, so the next
 * networkDialogOn starts fresh. showDialog needs networkDialogOn to have run first, since it reads
 * builder.
 */
package com.dornetia.mojodroid.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.dornetia.mojodroid.sg.pure.R;

public class NetworkDialog {
	private static AlertDialog alertDialog;
	private static AlertDialog.Builder builder;

	public static AlertDialog.Builder getBuilder() {
		return builder;
	}

	public static AlertDialog getDialog() {
		return alertDialog;
	}

	public static void networkDialogOff() {
		if (alertDialog != null) {
			alertDialog.cancel();

			builder = null;
			alertDialog = null;
		}
	}

	public static void networkDialogOn(Activity activity, String title, String content) {
		// While a dialog exists, a new title and message are ignored.
		if (alertDialog == null) {
			builder = new AlertDialog.Builder(activity);
			// dialog icon resource
			builder.setIcon(R.drawable.icon);
			builder.setTitle(title);
			builder.setMessage(content);
		}
	}

	public static void showDialog() {
		if (alertDialog == null) {
			alertDialog = builder.create();
			alertDialog.show();
		}
	}
}
