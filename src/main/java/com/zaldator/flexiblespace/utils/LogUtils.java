/*
 * Wraps Logcat behind a global switch that each call checks at call time; log writes at error
 * level, while info and debug write at their own levels.
 */
package com.zaldator.flexiblespace.utils;

import android.util.Log;

import com.zaldator.flexiblespace.ArgsConstants;

/**
 * Logcat helpers, silent unless ArgsConstants.IS_LOG_PRIENT is set.
 */
public class LogUtils {

	public static void log(String tag, String msg) {
		if (ArgsConstants.IS_LOG_PRIENT) {
			// String.valueOf turns a null msg into the text "null", so null can be logged.
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (ArgsConstants.IS_LOG_PRIENT) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (ArgsConstants.IS_LOG_PRIENT) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
