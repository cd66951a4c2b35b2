/*
 * Stand-in for KT olleh's F-Armour copy protection (its licence service is not reachable here).
 * It always refuses: verifyApp answers REFUSED.
 */
package com.kt.olleh.protection;

import android.content.Context;

public class ProtectionService {
	public static final int REFUSED = -1;

	public static ProtectionService getProtection() {
		return new ProtectionService();
	}

	public int verifyApp(Context context) {
		return REFUSED;
	}
}
