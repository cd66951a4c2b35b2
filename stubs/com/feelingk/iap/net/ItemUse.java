/* Stand-in for the T-store library's item use record. */
package com.feelingk.iap.net;

public class ItemUse {
}
