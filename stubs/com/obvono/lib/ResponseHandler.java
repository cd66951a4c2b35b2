/* Stand-in for the Android Market billing client's relay: hands the service's answers to the registered observer. */
package com.obvono.lib;

import com.obvono.lib.BillingService.RequestPurchase;
import com.obvono.lib.BillingService.RestoreTransactions;
import com.obvono.lib.Consts.PurchaseState;
import com.obvono.lib.Consts.ResponseCode;

public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	static synchronized void checkBillingSupportedResponse(boolean supported, String type) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onBillingSupported(supported, type);
		}
	}

	/**
	 * Every purchase is reported with quantity 1, the current time and a null developer payload;
	 * Market billing reports the order's own time and the payload given with the request.
	 */
	static synchronized void purchaseResponse(PurchaseState purchaseState, String productId) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onPurchaseStateChange(purchaseState, productId, 1, System.currentTimeMillis(), null);
		}
	}

	public static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
		}
	}

	public static synchronized void responseCodeReceived(RestoreTransactions request, ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
		}
	}
}
