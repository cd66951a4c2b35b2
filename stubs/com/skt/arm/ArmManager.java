/*
 * Stand-in for SKT's ARM licence plug-in (T-store's licence server is not reachable here).
 * It always refuses: the check ends in the failed state 20 with its code and message.
 */
package com.skt.arm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ArmManager {
	public int nNetState;
	public int nResCode;
	public String sResMsg;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ArmListener mListener;

	public ArmManager(Context context) {
	}

	public void setArmListener(ArmListener listener) {
		mListener = listener;
	}

	public void ARM_Plugin_ExecuteARM(final String aid) {
		mHandler.post(new Runnable() {
			public void run() {
				nNetState = 20;
				nResCode = 0;
				sResMsg = "ARM licence refused for " + aid;
				mListener.onArmResult();
			}
		});
	}
}
