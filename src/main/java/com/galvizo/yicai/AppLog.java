/*
 * Writes debug messages to the Android log under the caller's tag.
 */
package com.galvizo.yicai;

import android.util.Log;

/**
 * The program's debug log.
 */
public final class AppLog {
	public static void log(String tag, String message) {
		// A null message is logged as the text "null".
		Log.d(tag, message == null ? "null" : message);
	}
}
