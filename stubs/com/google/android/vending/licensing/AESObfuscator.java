/* Stand-in for Google Play licensing's obfuscator. */
package com.google.android.vending.licensing;

public class AESObfuscator {
	/**
	 * All arguments are ignored; the licensing library derives its AES key from them.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
