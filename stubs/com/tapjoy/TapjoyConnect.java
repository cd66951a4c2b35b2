/* Stand-in for Tapjoy's ad network connection (an ad service, not rebuilt): it records the request in the log. */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appID, String secretKey) {
		TapjoyLog.i("TapjoyConnect", "connect requested for " + appID + " (stand-in: no ad network here)");
	}
}
