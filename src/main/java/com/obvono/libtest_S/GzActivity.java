/*
 * Test screen that wires several library helpers together at startup and reacts to their
 * callbacks. onCreate sets library flags, registers purchase data under provider code 19 and
 * starts an arm run whose outcome comes back through onGetResult. It also prepares the
 * notification helper kept in alarmUtil and builds a progress view that holds the gzmain layout
 * and a news button. onGetResult branches on the network state and GzData.SELECTED_PROVIDER,
 * either showing a quit dialog or starting GCM registration, while onActivityResult handles result
 * codes 256, 257 and 258. alarmUtil is assigned only in onCreate, and both onResume and onDestroy
 * use it.
 */
package com.obvono.libtest_S;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.controls.GzNewsButton;
import com.obvono.lib.controls.GzProgressView;
import com.obvono.lib.exceptions.GzMisMatchProviderException;
import com.obvono.lib.listeners.GzAllowGCMListener;
import com.obvono.lib.listeners.GzArmResultListener;
import com.obvono.lib.utils.GzArmUtil;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzPurchaseData;
import com.obvono.lib.utils.GzRankUtil;
import com.obvono.lib.utils.GzUtil;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.util.HashMap;

/**
 * Implementing GzArmResultListener lets the arm run started in onCreate report back to this
 * instance through onGetResult.
 */
public class GzActivity extends GzBaseActivity implements GzArmResultListener {

    /**
     * Root content view. The button handlers call hideProgress on it, so it has to be built before
     * any button can be clicked.
     */
    private GzProgressView pView;
    /**
     * Notification helper from GzUtil.getUtil. onResume switches its alarm service off and
     * onDestroy switches it back on.
     */
    private GzUtil alarmUtil;
    /**
     * Banner button drawn on top of pView.
     */
    private GzNewsButton newsButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GzUtil.ShowLogD("Activity", "onCreate");
         GzUtil.setServerTest(false);

        GzUtil.isShowLog = true;

        GzUtil.setFriendsList(this);

        String[] _priceList = new String[6];

        //TEST
        _priceList[0] = "3 Items";
        _priceList[1] = "12 Coins";
        _priceList[2] = "26 Coins";
        _priceList[3] = "70 Coins";
        _priceList[4] = "150 Coins";
        _priceList[5] = "780 Coins";

        // Requests the rank helper for code 16 under the name JewelBuster; the returned instance
        // is not stored here.
        GzRankUtil.getGzRankUtil(this,16,"JewelBuster",false);

        // Maps a provider code to its purchase data. Only key 19 is filled, so GzArmUtil receives
        // data for that provider alone.
        HashMap<Integer,GzPurchaseData> _hash = new HashMap<Integer, GzPurchaseData>();

        String[] PDATA = { "com.obvono.AnimalFlow.iap.village6",
                "com.obvono.flybirdforkakao.apples.10", "com.obvono.flicktraffic.iap.26",
                "com.obvono.flicktraffic.iap.70", "com.obvono.flicktraffic.iap.150",
                "com.obvono.flicktraffic.iap.780", };

        String[] ss = { "0900733236", "0900666531", "", "", "", "" };

        // The same PDATA array is passed for both constructor arguments.
        GzPurchaseData data = new GzPurchaseData(PDATA,PDATA);

        _hash.put(19,data);

         // Passing this as the listener sends the arm outcome to onGetResult; the GzArmUtil object
         // itself is not kept.
         new GzArmUtil(this,19,_hash).setExcuteArm(this);

        //set알림폼.
        alarmUtil = GzUtil.getUtil(this, "GzActivity", "ic_launcher");

        // Prepares GCM under the key flybird_google. The listener shows a short toast for each of
        // the four known result codes and does nothing for any other code.
        alarmUtil.readyServiceGCM("flybird_google", new GzAllowGCMListener() {
			
			@Override
			public void getAllowResult(int resultCode) {
				if (resultCode == RESULT_ALLOW) {
					Toast.makeText(GzActivity.this, "승인!!", Toast.LENGTH_SHORT)
							.show();
				}else if (resultCode == RESULT_DONTALLOW)
				{
					Toast.makeText(GzActivity.this, "승인 거부!!", Toast.LENGTH_SHORT)
					.show();
				}
				else if (resultCode == RESULT_ALLOWED)
				{
					Toast.makeText(GzActivity.this, "승인 했다!!", Toast.LENGTH_SHORT)
					.show();
				}
				else if (resultCode == RESULT_DIDNTALLOW)
				{
					Toast.makeText(GzActivity.this, "승인 안했다!!", Toast.LENGTH_SHORT)
					.show();
				}
			}
		});

        // pView wraps the gzmain layout, and button1 to button6 are looked up in that layout once
        // pView becomes the content view.
        pView = new GzProgressView( this ,  R.layout.gzmain );

        // News button built from the image banner_full_01.png, a store page address and the values
        // 18 and 3. Its position is set to 1.0f before it is added to pView.
        newsButton = new GzNewsButton(this, 18 , 3 , "banner_full_01.png" , "http://m.tstore.co.kr/userpoc/mp.jsp?pid=0000295740");
        newsButton.setButtonPosition(1.0f);
        pView.addView(newsButton);

        setContentView(pView);

        // Tapjoy logging and connect run only when the selected provider is 19.
        if(GzData.SELECTED_PROVIDER == 19) {
	        TapjoyLog.enableLogging(true);
			TapjoyConnect.requestTapjoyConnect(getApplicationContext(),
					"YOUR_TAPJOY_APP_ID",
					"YOUR_TAPJOY_SECRET_KEY");
		}

        Button _button1 = (Button) findViewById(R.id.button1);
        _button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A provider mismatch is only printed, so the click then has no further effect.
				try {
					GzUtil.requestPurchasedList(GzActivity.this);
				} catch (GzMisMatchProviderException e) {
					e.printStackTrace();
				}
			}
		});


        Button _button2 = (Button) findViewById(R.id.button2);
        _button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

        Button _button3 = (Button) findViewById(R.id.button3);
        _button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

        Button _button4 = (Button) findViewById(R.id.button4);
        _button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only hides the progress view.
				pView.hideProgress();
			}
		});

        Button _button5 = (Button) findViewById(R.id.button5);
        _button5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the progress view first, then starts a purchase with true and the single
				// id "10".
				pView.hideProgress();
				try {
					GzUtil.purchase(GzActivity.this, true, "10");
				} catch (GzMisMatchProviderException e) {
					e.printStackTrace();
				}
			}
		});

        Button _button6 = (Button) findViewById(R.id.button6);
        _button6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pView.hideProgress();
                // The array form of purchase gets six entries, some of them null, passed exactly
                // as written.
                try {
                    GzUtil.purchase(GzActivity.this, true,
                            new String[] { "Q02010168215", null, "0", null, "Q02D10168222", null });
                } catch (GzMisMatchProviderException e) {
                    e.printStackTrace();
                }
            }
        });

        // Only button1 stays visible. The other five are hidden after their handlers are attached,
        // so none of those handlers can be reached from the screen.
        _button2.setVisibility(View.GONE);
        _button3.setVisibility(View.GONE);
        _button4.setVisibility(View.GONE);
        _button5.setVisibility(View.GONE);
        _button6.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
	protected void onResume() {
		super.onResume();
		// Uses the alarmUtil created in onCreate, which always runs before the first onResume, to
		// switch the alarm off while the screen is shown.
		alarmUtil.AlarmServiceOff();

		// Shows the stored gz_arcade_id. If no value is stored, the default null is concatenated
		// and the toast reads "gz_arcade_id : null".
		Toast.makeText(this, "gz_arcade_id : " + GzPrefData.getGzPreference(this).getString("gz_arcade_id",null) , Toast.LENGTH_SHORT).show();
		
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Turns the alarm back on as the activity is destroyed, passing 5 together with a Korean
		// message and an English message.
		alarmUtil.AlarmServiceOn(5, "3일 동안 게임을 실행하지 않았습니다.", "this game didn't start during 3 days");
	}

	/* okay 에 대한 결과값 receiver */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        // Result 256 only writes a log line, and only when the selected provider is 16. Result 257
        // does nothing.
        if(resultCode == 256)
        {
        	switch (GzData.SELECTED_PROVIDER) {
			
			case 16 :
				GzUtil.ShowLogD("test" , ""+ GzData.SELECTED_PROVIDER);
				break;

			default:
				break;
			}
        }
        else if(resultCode == 257)
        {
        	// nothing to do on reject
        }
        else if(resultCode == 258)
        {
        	// Only this branch reads data, and both extras default to 0 when absent. For example,
        	// resultData 3 with no resultData_sub produces "resultCode : 3 status : 0".
        	int getResultCode =  data.getIntExtra("resultData", 0);
        	int getStatus =  data.getIntExtra("resultData_sub", 0);
        	
        	GzUtil.showDlg(this, "error", "resultCode : " + getResultCode + " status : " + getStatus, false);

        }
    }

	/**
	 * Arm callback. States 3 and 20 report resMsg, state 1 starts GCM registration, and any other
	 * state falls through with no action.
	 */
	@Override
	public void onGetResult(int NetState, int resCode, String resMsg) {
		switch ( NetState )
		{
		case 3 :
		case 20 :
			
			if(GzData.SELECTED_PROVIDER == 19)
			{
				// Providers 19, 17 and 18 show a quit dialog whose title depends on the provider.
				// A provider outside 16 to 19 does nothing.
				GzUtil.showQuitDlg(this, "MK Arm Result", resMsg , false);
			}
			else if ( GzData.SELECTED_PROVIDER == 16 )
			{
				Toast.makeText(this, resMsg, Toast.LENGTH_SHORT).show();
				
				// Ends the whole process immediately after the toast has been queued.
				System.exit(0);
			}
			else  if(GzData.SELECTED_PROVIDER == 17)
			{
				GzUtil.showQuitDlg(this, "KT Arm Result", resMsg , false);
			}
			else  if(GzData.SELECTED_PROVIDER == 18)
			{
				GzUtil.showQuitDlg(this, "LGT Arm Result", resMsg , false);
			}


			break;
		case 1 :
			
			// In state 1, providers 19 and 16 start GCM whatever resCode is. Provider 17 starts it
			// only when resCode is 0 and provider 18 only when resCode is 1; otherwise these two
			// show a quit dialog with resMsg.
			if(GzData.SELECTED_PROVIDER == 19)
			{

				// Each branch gets a helper from GzUtil.getUtil with the same name and icon as in
				// onCreate, instead of reusing alarmUtil, and then starts GCM with the sender id
				// and the key.
				GzUtil.getUtil(this, "GzActivity", "ic_launcher").startServiceGCM("YOUR_GCM_SENDER_ID","flybird_google", new GzAllowGCMListener() {
					
					@Override
					public void getAllowResult(int resultCode) {
						if (resultCode == RESULT_ALLOW) {
							Toast.makeText(GzActivity.this, "승인!!", Toast.LENGTH_SHORT)
									.show();
						}else if (resultCode == RESULT_DONTALLOW)
						{
							Toast.makeText(GzActivity.this, "승인 거부!!", Toast.LENGTH_SHORT)
							.show();
						}
						else if (resultCode == RESULT_ALLOWED)
						{
							Toast.makeText(GzActivity.this, "승인 했다!!", Toast.LENGTH_SHORT)
							.show();
						}
						else if (resultCode == RESULT_DIDNTALLOW)
						{
							Toast.makeText(GzActivity.this, "승인 안했다!!", Toast.LENGTH_SHORT)
							.show();
						}
					}
				});
			}
			else if ( GzData.SELECTED_PROVIDER == 16 )
			{
				GzUtil.getUtil(this, "GzActivity", "ic_launcher").startServiceGCM("YOUR_GCM_SENDER_ID","flybird_google", new GzAllowGCMListener() {
					
					@Override
					public void getAllowResult(int resultCode) {
						if (resultCode == RESULT_ALLOW) {
							Toast.makeText(GzActivity.this, "승인!!", Toast.LENGTH_SHORT)
									.show();
						}else if (resultCode == RESULT_DONTALLOW)
						{
							Toast.makeText(GzActivity.this, "승인 거부!!", Toast.LENGTH_SHORT)
							.show();
						}
						else if (resultCode == RESULT_ALLOWED)
						{
							Toast.makeText(GzActivity.this, "승인 했다!!", Toast.LENGTH_SHORT)
							.show();
						}
						else if (resultCode == RESULT_DIDNTALLOW)
						{
							Toast.makeText(GzActivity.this, "승인 안했다!!", Toast.LENGTH_SHORT)
							.show();
						}
					}
				});
				
				// Only provider 16 also switches the alarm off on this path.
				GzUtil.getUtil(this, "GzActivity", "ic_launcher").AlarmServiceOff();

			}
			else  if(GzData.SELECTED_PROVIDER == 17)
			{
				if(resCode ==0)
				{

					GzUtil.getUtil(this, "GzActivity", "ic_launcher").startServiceGCM("YOUR_GCM_SENDER_ID","flybird_google", new GzAllowGCMListener() {
						
						@Override
						public void getAllowResult(int resultCode) {
							if (resultCode == RESULT_ALLOW) {
								Toast.makeText(GzActivity.this, "승인!!", Toast.LENGTH_SHORT)
										.show();
							}else if (resultCode == RESULT_DONTALLOW)
							{
								Toast.makeText(GzActivity.this, "승인 거부!!", Toast.LENGTH_SHORT)
								.show();
							}
							else if (resultCode == RESULT_ALLOWED)
							{
								Toast.makeText(GzActivity.this, "승인 했다!!", Toast.LENGTH_SHORT)
								.show();
							}
							else if (resultCode == RESULT_DIDNTALLOW)
							{
								Toast.makeText(GzActivity.this, "승인 안했다!!", Toast.LENGTH_SHORT)
								.show();
							}
						}
					});
				}
				else
				{
					GzUtil.showQuitDlg(this, "KT Arm Result", resMsg , false);
				}
			}
			else  if(GzData.SELECTED_PROVIDER == 18)
			{
				if(resCode == 1)
				{
					GzUtil.getUtil(this, "GzActivity", "ic_launcher").startServiceGCM("YOUR_GCM_SENDER_ID","flybird_google", new GzAllowGCMListener() {

						@Override
						public void getAllowResult(int resultCode) {
							if (resultCode == RESULT_ALLOW) {
								Toast.makeText(GzActivity.this, "승인!!", Toast.LENGTH_SHORT)
										.show();
							}else if (resultCode == RESULT_DONTALLOW)
							{
								Toast.makeText(GzActivity.this, "승인 거부!!", Toast.LENGTH_SHORT)
										.show();
							}
							else if (resultCode == RESULT_ALLOWED)
							{
								Toast.makeText(GzActivity.this, "승인 했다!!", Toast.LENGTH_SHORT)
										.show();
							}
							else if (resultCode == RESULT_DIDNTALLOW)
							{
								Toast.makeText(GzActivity.this, "승인 안했다!!", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});

				}
				else
				{
					GzUtil.showQuitDlg(this, "LGT Arm Result", resMsg , false);
				}
			}
			
			
			break;
			
		}

	}

}
