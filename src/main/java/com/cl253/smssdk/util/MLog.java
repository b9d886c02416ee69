/*
 * Forwards debug messages to Android's Log.d under the caller's tag.
 */
package com.cl253.smssdk.util;

import android.util.Log;

public class MLog {
	private MLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
