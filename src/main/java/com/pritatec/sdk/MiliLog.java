/*
 * Static wrappers that send messages to android.util.Log under the fixed tag MiliLog, with one
 * method per log level.
 */
package com.pritatec.sdk;

import android.util.Log;

/**
 * 日志
 */
public class MiliLog {

	private static final String TAG = "MiliLog";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
