/*
 * Stand-in for the Android Market in-app billing service client (the Market app is not on this host).
 * It answers unpaid: a purchase comes back RESULT_USER_CANCELED and a restore lists nothing owned.
 * Only a test's own call to setPaid(true) lets purchases go through.
 */
package com.obvono.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvono.lib.Consts.PurchaseState;
import com.obvono.lib.Consts.ResponseCode;

import java.util.LinkedHashSet;
import java.util.Set;

public class BillingService {
	private static final Set<String> owned = new LinkedHashSet<String>();
	private static boolean paid = false;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static class RequestPurchase {
	}

	public static class RestoreTransactions {
	}

	/** A test's switch: a fresh account whose purchases go through (true) or not (false). */
	public static void setPaid(boolean value) {
		paid = value;
		owned.clear();
	}

	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		return checkBillingSupported(null);
	}

	/**
	 * Always answers supported, unlike the real client, which asks the Market service.
	 */
	public boolean checkBillingSupported(final String type) {
		mHandler.post(new Runnable() {
			public void run() {
				ResponseHandler.checkBillingSupportedResponse(true, type);
			}
		});
		return true;
	}

	public boolean requestPurchase(final String productId, String itemType, String developerPayload) {
		final RequestPurchase request = new RequestPurchase();
		final boolean bought = paid;
		if (bought) {
			owned.add(productId);
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (bought) {
					ResponseHandler.purchaseResponse(PurchaseState.PURCHASED, productId);
				}
				ResponseHandler.responseCodeReceived(request,
						bought ? ResponseCode.RESULT_OK : ResponseCode.RESULT_USER_CANCELED);
			}
		});
		return true;
	}

	public boolean restoreTransactions() {
		final String[] items = owned.toArray(new String[0]);
		mHandler.post(new Runnable() {
			public void run() {
				for (String item : items) {
					ResponseHandler.purchaseResponse(PurchaseState.PURCHASED, item);
				}
				ResponseHandler.responseCodeReceived(new RestoreTransactions(), ResponseCode.RESULT_OK);
			}
		});
		return true;
	}

	/**
	 * Empty here; the real client unbinds from the Market service.
	 */
	public void unbind() {
	}
}
