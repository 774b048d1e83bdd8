/*
 * Shows short toasts from either a message string or a string resource.
 */
package com.zaldator.flexiblespace.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. A null context (a fragment already detached) shows nothing.
 */
public class ToastUtils {

	public static void showToast(Context context, String msg) {
		if (context != null) {
			// The application context is used so the toast keeps no reference to the calling
			// screen.
			Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
		}
	}
}
