/*
 * Starts a single in-app purchase from two backtick-separated values passed in the "sendData"
 * intent extra. onCreate checks the field count, hands mInAPInformationListener to the inherited
 * init, and then calls purchase with both fields. The purchase outcome comes back through the
 * listener, which sets the activity result and finishes. A field-count mismatch shows an error
 * dialog instead of starting a purchase.
 */
package com.obvono.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.obvono.lib.controls.GzBaseActivityKT;
import com.obvono.lib.exceptions.GzMisMatchParameterException;
import com.obvono.lib.utils.GzUtil;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

public class InAppActivityKT extends GzBaseActivityKT {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout main_layout = new LinearLayout(this);
		setContentView(main_layout);
		
		// split drops trailing empty strings, so "A`B" gives two fields but "A`" gives one and is
		// rejected by checkParams.
		String[] settingData = getIntent().getStringExtra("sendData").split("`");
		
		try {
			checkParams(settingData);
			init(mInAPInformationListener);
			purchase(settingData[0], settingData[1]);
		} catch (GzMisMatchParameterException e) {
			GzUtil.showFinishDlg(this, "오류", e.getMessage(), true);
		}
	}

	private void checkParams(String[] param) throws GzMisMatchParameterException{
		// Equivalent to length != 2; any other count, including one from an empty extra, throws.
		if(param.length <2 || param.length>2) {
			throw new GzMisMatchParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
		}
	}
	
	/**
	 * The only callback that returns a value to the caller is OnResultPurchase, with 256 and
	 * "success". OnError sets 258 with the code and message. The other callbacks finish without
	 * calling setResult.
	 */
	OnInAppListener mInAPInformationListener = new OnInAppListener() {

		@Override
		public void OnResultPurchase(String tr_id) {
			GzUtil.ShowLogD("KT listener","OnResultPurchase");
			Intent resultIntent = new Intent();
	        resultIntent.putExtra("resultData", "success");
	        setResult(256, resultIntent);
	        finish();
		}

		@Override
		public void OnResultAPI(String api, Response data) {
			GzUtil.ShowLogD("KT listener","OnResultAPI");
			finish();
		}

		@Override
		public void OnError(String errorCode, String msg) {
			GzUtil.ShowLogD("KT listener","OnError");
			// This branch calls setResult but not finish; the dialog is shown with its last
			// argument set to true.
			GzUtil.showFinishDlg(InAppActivityKT.this, "아이템 구매 실패 : "+errorCode, msg, true);
			Intent resultIntent = new Intent();
	        resultIntent.putExtra("resultData", errorCode);
	        resultIntent.putExtra("resultData_sub", msg);
	        setResult(258, resultIntent);
	        GzUtil.ShowLogD("","");
		}

		@Override
		public void OnResultOLDAPI(String code, String message) {
			GzUtil.ShowLogD("KT listener","OnResultOLDAPI");
			finish();
		}

		@Override
		public void OnResultFileURL(String code, String url) {
			GzUtil.ShowLogD("KT listener","OnResultFileURL");
			finish();
		}
		
	};

}
