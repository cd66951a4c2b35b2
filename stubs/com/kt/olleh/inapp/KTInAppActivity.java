/*
 * Stand-in for KT olleh market's in-app purchase activity (olleh market is not on this host).
 * It answers unpaid: a purchase ends in OnError(ERROR_NOT_PAID, …) and nothing is owned.
 * Only a test's own call to setPaid(true) lets purchases go through.
 */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KTInAppActivity extends Activity {
	public static final String ERROR_NOT_PAID = "NOT_PAID";

	private static boolean paid = false;
	private static int transactions = 0;

	private final Handler mKTHandler = new Handler(Looper.getMainLooper());
	private OnInAppListener mListener;

	/** A test's switch: purchases go through (true) or not (false). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public void init(OnInAppListener listener) {
		mListener = listener;
	}

	public void purchase(final String appId, final String itemId) {
		final OnInAppListener listener = mListener;
		final boolean bought = paid;
		final String trId = appId + "_" + itemId + "_" + (++transactions);
		mKTHandler.post(new Runnable() {
			public void run() {
				if (bought) {
					listener.OnResultPurchase(trId);
				} else {
					listener.OnError(ERROR_NOT_PAID, "결제가 승인되지 않았습니다. (" + itemId + ")");
				}
			}
		});
	}
}
