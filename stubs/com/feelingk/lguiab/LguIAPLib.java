/*
 * Stand-in for LG U+'s in-app billing library (no LG U+ line or store on this host).
 * Its purchase dialog answers unpaid: "구매" reports status STATUS_NOT_MEMBER and nothing is owned.
 * Only a test's own call to setPaid(true) lets purchases go through.
 */
package com.feelingk.lguiab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib extends Activity {
	public static final int RESULT_FAIL = 1;
	public static final int STATUS_NOT_MEMBER = 2;

	private static boolean paid = false;

	private final Handler mIAPHandler = new Handler(Looper.getMainLooper());
	private IAPLibSetting mSetting;
	private AlertDialog mOneBtnPopup;

	public interface OnClientListener {
		boolean lguIABonItemQueryComplete();
		void lguIABonItemPurchaseComplete();
		void lguIABonError(int resultCode, int status);
		void lguIABonWholeQuery(List<ProductItemInfo> productList);
		void lguIABonItemUseQuery(UseItemInfo useItem);
		void lguIABonItemAuthInfo(ProductItemInfo productItem);
		void lguIABonDlgPurchaseCancel();
		void lguIABonDlgClick();
	}

	/** A test's switch: purchases go through (true) or not (false). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public void LguIAPLibInit(IAPLibSetting setting) {
		mSetting = setting;
	}

	public void lguIABpopPurchaseDlg(final Activity activity, String appId, final String pid, String bpUri, String bpData,
			IAPLibSetting setting) {
		final OnClientListener listener = setting.listener;
		mIAPHandler.post(new Runnable() {
			public void run() {
				if (!listener.lguIABonItemQueryComplete()) {
					return;
				}
				new AlertDialog.Builder(activity).setTitle("U+ 결제").setMessage(pid).setCancelable(false)
						.setPositiveButton("구매", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (paid) {
									listener.lguIABonItemPurchaseComplete();
								} else {
									listener.lguIABonError(RESULT_FAIL, STATUS_NOT_MEMBER);
								}
							}
						})
						.setNegativeButton("취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								listener.lguIABonDlgPurchaseCancel();
							}
						}).show();
			}
		});
	}

	public void showPopupDlg(Activity activity, String title, String button, String msg) {
		mOneBtnPopup = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(button, null).show();
	}

	/** The one-button popup, once closed, reports the click so that the caller can close. */
	public void DissmissOneBtnPopupDlg() {
		mOneBtnPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				mSetting.listener.lguIABonDlgClick();
			}
		});
	}
}
