/* Stand-in for the T-store library's purchased item record. */
package com.feelingk.iap.net;

public class ItemAuth {
	public String pId;
}
