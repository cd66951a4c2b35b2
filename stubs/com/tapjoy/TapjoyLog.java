/* Stand-in for Tapjoy's log switch. */
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
	private static boolean enabled = false;

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}

	static void i(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}
}
