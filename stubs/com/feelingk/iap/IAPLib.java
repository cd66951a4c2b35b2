/*
 * Stand-in for SK planet's T-store in-app purchase library (T-store is not on this host).
 * Its purchase dialog answers unpaid: "구매" reports error ERROR_NOT_PAID, then the dialog's dismissal; nothing is owned.
 * Only a test's own call to setPaid(true) lets purchases go through.
 */
package com.feelingk.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

import java.util.LinkedHashSet;
import java.util.Set;

public class IAPLib extends Activity {
	public static final int ERROR_NOT_PAID = 2000;

	private static final Set<String> owned = new LinkedHashSet<String>();
	private static boolean paid = false;

	private final Handler mIAPHandler = new Handler(Looper.getMainLooper());
	private IAPLibSetting mSetting;

	public interface OnClientListener {
		void onDlgPurchaseCancel();
		void onDlgAutoPurchaseInfoCancel();
		Boolean onItemQueryComplete();
		void onJoinDialogCancel();
		void onWholeQuery(ItemAuth[] items);
		void onItemAuthInfo(ItemAuthInfo info);
		void onItemPurchaseComplete();
		void onItemUseQuery(ItemUse use);
		void onDlgError();
		void onPurchaseDismiss();
		void onError(int errorCode, int subError);
	}

	/** A test's switch: a fresh account whose purchases go through (true) or not (false). */
	public static void setPaid(boolean value) {
		paid = value;
		owned.clear();
	}

	public void IAPLibInit(IAPLibSetting setting) {
		mSetting = setting;
	}

	public void popPurchaseDlg(final String pid, final String pname, String tid, String bpInfo) {
		final OnClientListener listener = mSetting.ClientListener;
		mIAPHandler.post(new Runnable() {
			public void run() {
				if (!listener.onItemQueryComplete()) {
					return;
				}
				new AlertDialog.Builder(IAPLib.this).setTitle("T store").setMessage(pname + " (" + pid + ")")
						.setCancelable(false)
						.setPositiveButton("구매", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (paid) {
									owned.add(pid);
									listener.onItemPurchaseComplete();
								} else {
									listener.onError(ERROR_NOT_PAID, 0);
									listener.onPurchaseDismiss();
								}
							}
						})
						.setNegativeButton("취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								listener.onDlgPurchaseCancel();
							}
						}).show();
			}
		});
	}

	public void sendItemWholeAuth() {
		final OnClientListener listener = mSetting.ClientListener;
		final ItemAuth[] items = new ItemAuth[owned.size()];
		int i = 0;
		for (String pid : owned) {
			items[i] = new ItemAuth();
			items[i++].pId = pid;
		}
		mIAPHandler.post(new Runnable() {
			public void run() {
				listener.onWholeQuery(items);
			}
		});
	}
}
