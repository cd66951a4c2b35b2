/*
 * Runs a carrier in-app billing flow in an empty activity and reports the outcome to the caller
 * through the activity result. onCreate takes one of two paths based on the "type" extra. One path
 * queries purchased items using the "AID" extra. The other runs a purchase whose settings and four
 * payment values arrive as one backtick-separated "sendData" string. Both paths first initialise
 * the library with mClientListener, whose callbacks turn library events into result codes and
 * Intent extras, and most of which close the activity.
 */
package com.obvono.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.obvono.lib.controls.GzBaseActivitySKT;
import com.obvono.lib.exceptions.GzMisMatchParameterException;
import com.obvono.lib.utils.GzUtil;

/**
 * SKT 과금 Activity 
 * 
 */
public class InAppActivitySKT extends GzBaseActivitySKT {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout main_layout = new LinearLayout(this);
		setContentView(main_layout);
		String getData = getIntent().getStringExtra("sendData");
	
		// Any type value other than PurchasedList takes the purchase path below.
		if (getIntent().getStringExtra("type").equals("PurchasedList") == true) {
			IAPLibSetting setting = new IAPLibSetting();
			setting.AppID = getIntent().getStringExtra("AID");
			setting.ClientListener = mClientListener;
			try {
				// An initialisation failure is only printed, and the whole-item query below still
				// runs.
				IAPLibInit(setting);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendItemWholeAuth();
		} else {
			// 받아오는 데이터는 aid`bp_ip`bp_port`결제 매개변수 4개 형식
			String[] settingData = getData.split("`");
			try {
				IAPLibSetting setting = new IAPLibSetting();
				setting.AppID = settingData[0];
				// Only the literal text "null" is turned into a null address.
				if (settingData[1].equals("null")) {
					setting.BP_IP = null;
				}
				
				int bp_port = 0;
				try {
					// A missing or non-numeric port leaves bp_port at 0 instead of aborting the
					// purchase.
					bp_port = Integer.parseInt(settingData[2]);
				} catch (Exception e) {
					
				}
				
				setting.BP_Port = bp_port;
				setting.ClientListener = mClientListener;
				IAPLibInit(setting);
				// This runs after IAPLibInit, so the library is already set up when the count is
				// rejected. String.split drops trailing empty strings, so "a`b`c`d`e`f`" yields
				// six parts and fails here.
				checkParams(settingData);
				// Fields 3 to 6 are the payment values; fields 0 to 2 were already used as app ID,
				// address and port.
				popPurchaseDlg(settingData[3], settingData[4], settingData[5],	settingData[6]);
			} catch (GzMisMatchParameterException gz) {
				// A wrong field count is shown to the user through GzUtil.showFinishDlg with the
				// exception's message.
				GzUtil.showFinishDlg(this, "오류", gz.getMessage(), true);
			} catch (Exception e) {
				// Any other exception, such as too few fields for the indexing above, is only
				// printed, and the activity stays open.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 결제 매소드의 매개변수로 들어온 배열 갯수 검사
	 * @param param 결제에 사용될 매개변수
	 * @throws GzMisMatchParameterException 매개변수 갯수가 7개가 아닌 경우 출력되는 예외
	 */
	private void checkParams(String[] param) throws GzMisMatchParameterException {
		// Both branches throw the same message, so any length other than exactly seven is
		// rejected.
		if(param.length < 7){
			throw new GzMisMatchParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
		}
		else if(param.length > 7){
			throw new GzMisMatchParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
		}
	}

	/**
	 * Shared by both onCreate paths. Cancel callbacks and dialog errors set 257, a completed
	 * purchase sets 256 and a whole query sets 259, each then finishing; errors set 258 or 260.
	 */
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
		@Override
		public void onDlgPurchaseCancel() {
			GzUtil.ShowLogD("SKT listener", "onDlgPurchaseCancel");
			Intent resultIntent = new Intent();
			setResult(257, resultIntent);
			finish();
		}

		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			GzUtil.ShowLogD("SKT listener", "onDlgAutoPurchaseInfoCancel");
			finish();
		}

		@Override
		public Boolean onItemQueryComplete() {
			// Returns true and leaves the activity open.
			GzUtil.ShowLogD("SKT listener", "onItemQueryComplete");
			Boolean bReturn = true;
			return bReturn;
		}

		@Override
		public void onJoinDialogCancel() {
			GzUtil.ShowLogD("SKT listener", "onJoinDialogCancel");
			Intent resultIntent = new Intent();
			setResult(257, resultIntent);
			finish();
		}

		public void onJuminNumberDlgCancel() {
			GzUtil.ShowLogD("SKT listener", "onJuminNumberDlgCancel");
			finish();
		}

		@Override
		public void onWholeQuery(ItemAuth[] mItem) {
			GzUtil.ShowLogD("SKT listener", "onWholeQuery");
			
			// Copies each item's pId in order; an empty item array yields an empty "pids" extra.
			String[] result = new String[mItem.length];
			
			for(int i = 0; i < mItem.length; i++){
			
				result[i] = mItem[i].pId;
			}
			
			Intent resultIntent = new Intent();
			resultIntent.putExtra("pids", result);
			setResult(259, resultIntent);
			finish();
		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo arg0) {
			GzUtil.ShowLogD("SKT listener", "onItemAuthInfo");
			finish();
		}

		@Override
		public void onItemPurchaseComplete() {
			GzUtil.ShowLogD("SKT listener", "onItemPurchaseComplete");
			Intent resultIntent = new Intent();
			setResult(256, resultIntent);
			finish();
		}

		@Override
		public void onItemUseQuery(ItemUse arg0) {
			GzUtil.ShowLogD("SKT listener", "onItemUseQuery");
			finish();
		}

		@Override
		public void onDlgError() {
			GzUtil.ShowLogD("SKT listener", "onDlgError");
			Intent resultIntent = new Intent();
			setResult(257, resultIntent);
			finish();
		}

		@Override
		public void onPurchaseDismiss() {
			GzUtil.ShowLogD("SKT listener", "onPurchaseDismiss");
			finish();
		}

		@Override
		public void onError(int errorCode, int sub_error) {
			GzUtil.ShowLogD("SKT listener", "onError");
			
			Intent resultIntent = new Intent();
			// Both codes go out as int extras whichever result code is chosen below.
			resultIntent.putExtra("resultData", errorCode);
			resultIntent.putExtra("resultData_sub", sub_error);
			
			// Codes 2000 to 2003 and 2005 give 258 and 2004 gives 260. Any other code sets no
			// result, and this callback does not call finish.
			switch (errorCode) {
			case 2000:
				setResult(258, resultIntent);
				break;

			case 2001:
				setResult(258, resultIntent);
				break;

			case 2002:
				setResult(258, resultIntent);
				break;

			case 2003:
				setResult(258, resultIntent);
				break;

			case 2004:
				setResult(260, resultIntent);
				break;
				
			case 2005:
				setResult(258, resultIntent);
				break;
			}
		}

	};
}
