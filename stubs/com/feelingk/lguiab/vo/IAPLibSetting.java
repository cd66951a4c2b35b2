/* Stand-in for LG U+'s billing library settings. */
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting {
	public final LguIAPLib.OnClientListener listener;

	public IAPLibSetting(Context context, String appId, String bpIp, String bpPort, boolean isForTest,
			LguIAPLib.OnClientListener listener) {
		this.listener = listener;
	}
}
