/*
 * Starts a purchase through the LguIAPLib library using six backtick-separated values from the
 * "sendData" extra: app ID, server IP, port, URI, product ID and extra data. The literal text
 * "null" in the IP, URI, product ID or data field becomes a Java null. The library is initialised
 * with an IAPLibSetting that carries mClientListener and the "isForTest" flag, and then its
 * purchase dialog is opened. The library reports back through mClientListener. Every callback
 * dismisses the progress dialog shown in onCreate. Purchase completion, cancellation and error set
 * results 256, 257 and 258 and, apart from some errors, finish the activity.
 */
package com.obvono.lib;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;
import com.obvono.lib.controls.GzBaseActivityLGT;
import com.obvono.lib.exceptions.GzMisMatchParameterException;
import com.obvono.lib.utils.GzUtil;

import java.util.List;

public class InAppActivityLGT extends GzBaseActivityLGT {

	/**
	 * Shared between onCreate and every listener callback. It is assigned only after the purchase
	 * dialog has been requested, and each callback dismisses it.
	 */
	ProgressDialog dialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout main_layout = new LinearLayout(this);
		setContentView(main_layout);
		
		String getData = getIntent().getStringExtra("sendData");
		
		// Trailing empty fields are dropped by split, so "app`null`80`null`pid`" yields five
		// elements and fails the six-field check.
		String[] settingData = getData.split("`");
		
		try {
			checkParams(settingData);
			String mTestAppID = settingData[0];
			String mTestBpIP = null;
			// Fields 1, 3, 4 and 5 use the text "null" to mean absent. The app ID (0) and port (2)
			// are always passed exactly as received.
			if(!settingData[1].equals("null"))	mTestBpIP = settingData[1];
			String mTestBpPort = settingData[2];
			String mTestBpUri = null;
			if(!settingData[3].equals("null")) mTestBpUri = settingData[3];
			String mTestPID = null;
			if(!settingData[4].equals("null")) mTestPID = settingData[4];
			String mTestBpData = null;
			if(!settingData[5].equals("null")) mTestBpData = settingData[5];
			// Defaults to false when the caller omits the extra.
			boolean isForTest = getIntent().getBooleanExtra("isForTest",false);
			
			IAPLibSetting setting = new IAPLibSetting(this, mTestAppID, mTestBpIP, mTestBpPort, isForTest, mClientListener);
			LguIAPLibInit(setting);
			lguIABpopPurchaseDlg(InAppActivityLGT.this, mTestAppID, mTestPID, mTestBpUri, mTestBpData, setting);
			dialog = ProgressDialog.show(InAppActivityLGT.this, null, "Loading...", false);
		} catch (GzMisMatchParameterException e) {
			if (dialog != null) dialog.dismiss();
			GzUtil.showFinishDlg(this, "오류", e.getMessage(), true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	};
	
	private void checkParams(String[] param) throws GzMisMatchParameterException{
		// Equivalent to length != 6.
		if(param.length <6 || param.length>6) {
			throw new GzMisMatchParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
		}
	}
	
	/**
	 * The library calls these callbacks after the purchase dialog opens. Only purchase complete,
	 * cancel, click and some error statuses end the activity; the query callbacks only dismiss the
	 * progress dialog and log.
	 */
	private LguIAPLib.OnClientListener mClientListener = new LguIAPLib.OnClientListener() {
		@Override
		public boolean lguIABonItemQueryComplete() {
			dialog.dismiss();
			GzUtil.ShowLogD("LGT listener","itemQueryComplete");
			return true;
		}

		
		@Override
		public void lguIABonItemPurchaseComplete() {
			dialog.dismiss();
			GzUtil.ShowLogD("LGT listener","itemPurchaseComplete");
			Intent resultIntent = new Intent();
	        setResult(256, resultIntent);
	        finish();
		}

		@Override
		public void lguIABonError(int resultCode, int status) {
			dialog.dismiss();
			GzUtil.ShowLogD("LGT listener","Error");
			
			Intent resultIntent = new Intent();
	        // Both values are stored as int extras, not strings, unlike the purchase-mode extras
	        // elsewhere.
	        resultIntent.putExtra("resultData", resultCode);
	        resultIntent.putExtra("resultData_sub", status);
	        setResult(258, resultIntent);
	        // Statuses 5 and 15 finish at once without a popup. Any other status keeps the
	        // activity open, shows the text from resultMsg in a one-button popup, and then calls
	        // the inherited DissmissOneBtnPopupDlg.
	        if(status == 5 || status == 15){
	        	finish();
	        }else{
	        	showPopupDlg(InAppActivityLGT.this, "결제안내", "확인", resultMsg(status));
	        	DissmissOneBtnPopupDlg();
	        }
		}
		
		// Maps a library status to the popup text. Values with no case (0, 13, 14, 19, 21, 22, 25
		// and anything above 27) return an empty string, so the popup shows no message.
		private String resultMsg(int resultCode) {
			String ret = "";
			switch(resultCode) {
			case 1 : ret = "미등록된 서버 IP입니다.";
				break;
			case 2 : ret = "고객님은 LGU+ 회원이 아닙니다. 사용이 불가합니다";
				break;
			case 3 : ret = "고객님은 단말정지 상태입니다.";
				break;
			case 4 : ret = "고객님은 선불가입자 입니다.";
				break;
			case 5 : ret = "해당 상품은 판매가 종료되었습니다";
				break;
			case 6 : ret = "월간 이용 한도금액인 20만원이 초과되었습니다. 다음달에 이용해 주세요.";
				break;
			case 7 : ret = "상품당 이용 한도금액인   만원이 초과되었습니다. 다음달에 이용해 주세요.";
				break;
			case 8 : ret = "요금제에 따른 이용 한도가 초과되었습니다. 자세한 문의는 고객센터로 문의 주시기 바랍니다.";
				break;
			case 9 : ret = "상품이 존재하지 않습니다.";
				break;
			case 10 : ret = "상품의 잔여개수가 0개 입니다.";
				break;
			case 11 : ret = "시스템 점검 중입니다. (점검시간 02:00~06:00 )";
				break;
			case 12 : ret = "테스트폰이 아닌데 검증 상품 구매가능 여부를 요청 할 경우";
				break;
			case 15 : ret = "이미 구매한 상품입니다.";
				break;
			case 16 : ret = "판매자 싸이트 접속 실패입니다. 판매자에게 문의하세요. 판매자 연락처는 상품 상세정보를 확인하세요";
				break;
			case 17 : ret = "만료일이 경과하였습니다.";
				break;
			case 18 : ret = "해당 단말에서는 정식판 상품을 사용할 수 없습니다.";
				break;
			case 20 : ret = "잘못된 메시지 형식입니다.";
				break;
			case 23 : ret = "테스트 상품의 상태값이 미설정되어 있습니다.";
				break;
			case 24 : ret = "요청하신 상품은 소멸성 아이템 상품이 아닙니다.";
				break;
			case 26 : ret = "해당 국번은 차단대상입니다.";
				break;
			case 27 : ret = "해당 상품은 구매가 불가능합니다.";
				break;
			}
			return ret;
		}

		@Override
		public void lguIABonWholeQuery(List<ProductItemInfo> productList) {
			dialog.dismiss();
			GzUtil.ShowLogD("LGT listener","WholeQuery");
		}

		@Override
		public void lguIABonItemUseQuery(UseItemInfo useItem) {
			dialog.dismiss();
			GzUtil.ShowLogD("LGT listener","itemUseQuery");
		}

		@Override
		public void lguIABonItemAuthInfo(ProductItemInfo productItem) {
			dialog.dismiss();
			GzUtil.ShowLogD("LGT listener","itemAuthInfo");
		}

		@Override
		public void lguIABonDlgPurchaseCancel() {
			dialog.dismiss();
			GzUtil.ShowLogD("LGT listener","purchaseCancel");
			Intent resultIntent = new Intent();
	        setResult(257, resultIntent);
			finish();
		}

		@Override
		public void lguIABonDlgClick() {
			// Finishes without calling setResult.
			dialog.dismiss();
			GzUtil.ShowLogD("LGT listener","click");
			finish();
		}
	};

}
