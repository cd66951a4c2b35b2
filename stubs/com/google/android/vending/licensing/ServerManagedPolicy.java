/* Stand-in for Google Play licensing's policy (the stand-in checker refuses whatever it holds). */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	/**
	 * Both arguments are ignored; the library's policy stores its state through them.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
