/* Stand-in for the T-store library's item authorisation record. */
package com.feelingk.iap.net;

public class ItemAuthInfo {
}
