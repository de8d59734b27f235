/*
 * Sends log messages at five Android levels under one shared tag, and drops them all once the
 * static debug flag is false, which stopDebug sets for the whole process.
 */
package com.android.mangoselect.utils;

import android.util.Log;

public class Debug {
	public static final String TAG = "CartoonExpert";
	public static boolean debug = true;

	public static void e(String msg) {
		if (debug)
			Log.e(TAG, msg);
	}

	public static void i(String msg) {
		if (debug)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if (debug)
			Log.d(TAG, msg);
	}

	public static void v(String msg) {
		if (debug)
			Log.v(TAG, msg);
	}

	public static void w(String msg) {
		if (debug)
			Log.w(TAG, msg);
	}

	public static void stopDebug() {
		debug = false;
	}


}
