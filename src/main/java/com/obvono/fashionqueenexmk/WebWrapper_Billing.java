/*
 * Handles the billing helper's asynchronous results for one wrapper. An inventory query hands the
 * whole inventory to the wrapper's consumeAsync. A purchase sends its receipt through the wrapper,
 * then is consumed through the static WebWrapper.mHelper unless Config marks it "managed", and
 * finished consumes are only logged. A failed query or purchase is logged and goes no further.
 */
package com.obvono.fashionqueenexmk;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

public class WebWrapper_Billing {
	private static final String TAG = "WebWrapper_Billing";
	private WebWrapper m_Wrapper;

	WebWrapper_Billing(WebWrapper wrapper) {
		m_Wrapper = wrapper;
	}

	// 보유 상품 조회가 끝나면 소비형 상품을 소비한다
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}
			m_Wrapper.consumeAsync(inventory);
		}
	};

	// 결제가 끝나면 영수증을 서버로 보내고, 'managed'가 아닌 상품은 소비한다
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing: " + result);
				return;
			}
			m_Wrapper.sendReceipt(purchase);
			// Config.billingProduct is read in triples from index 3, so i+1 is the product ID and
			// i+2 its kind. "...mojo.0001" matches at i=3 as "consumable" and is consumed, and
			// "...closet" matches at i=9 as "managed" and is kept. An ID found nowhere is kept
			// even though its receipt was already sent.
			for (int i = 3; i < Config.billingProduct.length; i = i + 3) {
				if (purchase.getSku().equals(Config.billingProduct[i + 1])
						&& !Config.billingProduct[i + 2].equals("managed")) {
					WebWrapper.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					break;
				}
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumed " + purchase.getSku() + ": " + result);
		}
	};
}
