/*
 * Test screen showing the gzmain1 layout. After setGCMListener(true) it receives GCM messages in
 * onGetGCMInApp, opening a dialog when the app is in the foreground and only logging otherwise.
 */
package com.obvono.libtest_S;

import android.os.Bundle;

import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.utils.GzUtil;

public class GzActivity1 extends GzBaseActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
	  
		super.onCreate(savedInstanceState);
		
		 setContentView( R.layout.gzmain1 );
		 
		setGCMListener(true);

	}

	@Override
	public void onGetGCMInApp(int appStatus, String msg) {
		if (appStatus == FOREGROUND_APP) {
			GzUtil.showDlg(this, "테스트", "앱 실행 중일때 실행되나??", true);
		} else {
			GzUtil.ShowLogD("test", "background message!!!!!!!!!");
		}
	}
}
