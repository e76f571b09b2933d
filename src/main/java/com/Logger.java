/*
 * Forwards each call to android.util.Log at a fixed level: debug to d, info to i, warn to w and
 * log to v.
 */
package com;

import android.util.Log;

/**
 * The SDK's log output, written onto android.util.Log.
 */
public class Logger {

	/** Counts the ByteUtils.writeInt calls made while ByteUtils.countingEnabled is set. */
	public static int counter;

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void log(String tag, String message) {
		Log.v(tag, message);
	}
}
