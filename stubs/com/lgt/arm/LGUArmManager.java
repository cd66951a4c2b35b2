/*
 * Stand-in for LG U+'s ARM licence plug-in (its licence server is not reachable here).
 * It always refuses: the check ends in the failed state 2 with its code and message.
 */
package com.lgt.arm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LGUArmManager {
	public int netState;
	public int resCode;
	public String resMsg;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LGUArmListener mListener;

	public LGUArmManager(Context context) {
	}

	public void setArmListener(LGUArmListener listener) {
		mListener = listener;
	}

	public void ARM_Plugin_ExecuteARM(final String aid) {
		mHandler.post(new Runnable() {
			public void run() {
				netState = 2;
				resCode = 0;
				resMsg = "ARM licence refused for " + aid;
				mListener.onArmResult();
			}
		});
	}
}
