/* Stand-in for the T-store library's Base64 helper: hands on to the platform's Base64. */
package com.feelingk.iap;

import java.nio.charset.StandardCharsets;

public class Base64 {
	public static String decodeString(String encoded) {
		return new String(android.util.Base64.decode(encoded, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
