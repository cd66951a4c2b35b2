/*
 * Keeps one shared wake lock that turns the screen on and holds it; acquireWakeLock takes it only
 * if none is held, and releaseLock frees it.
 */
package com.obvono.lib.utils;

import android.content.Context;
import android.os.PowerManager;

public class PushWakeLock {

	private static final String TAG = "wakeLock";

	// 화면을 자동으로 켜기 위해
	private static PowerManager.WakeLock sCpuWakeLock = null;

	public static void acquireWakeLock(Context context) {
		if (sCpuWakeLock == null) {

			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			sCpuWakeLock = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
			sCpuWakeLock.acquire();
		}
	}

	public static void releaseLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			// Clearing the field lets the next acquire create a new lock instead of skipping.
			sCpuWakeLock = null;
		}

	}
}
