/*
 * Keeps at most one progress dialog in a static field: opening a new one first dismisses the old
 * one, and closing clears the field.
 */
package com.jaldedex.jlsdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one progress dialog that the screens show while a request runs.
 */
public class ShowProgressDialog {
	private static ProgressDialog progressDialog;

	public static void ShowProgressOn(Context context, String title, String message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// Without this, a second call would drop the reference to a dialog still on screen, and no
		// later call could dismiss it.
		ShowProgressOff();
		progressDialog = ProgressDialog.show(context, title, message, indeterminate, cancelable,
				cancelListener);
	}

	public static void ShowProgressOff() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
