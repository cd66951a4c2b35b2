/* Stand-in for Google Play's billing helper purchase record. */
package com.android.vending.billing.util;

public class Purchase {
	private final String mSku;
	private final String mOrderId;

	Purchase(String sku, String orderId) {
		mSku = sku;
		mOrderId = orderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getOrderId() {
		return mOrderId;
	}
}
