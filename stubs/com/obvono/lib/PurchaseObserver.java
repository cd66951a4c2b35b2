/* Stand-in for the Android Market billing client's observer: what an activity overrides to hear the answers. */
package com.obvono.lib;

import android.app.Activity;
import android.os.Handler;

import com.obvono.lib.BillingService.RequestPurchase;
import com.obvono.lib.BillingService.RestoreTransactions;
import com.obvono.lib.Consts.PurchaseState;
import com.obvono.lib.Consts.ResponseCode;

public abstract class PurchaseObserver {
	/**
	 * The activity and handler are ignored here, whereas Market billing's observer keeps them to
	 * run its callbacks on the UI thread.
	 */
	public PurchaseObserver(Activity activity, Handler handler) {
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);
}
