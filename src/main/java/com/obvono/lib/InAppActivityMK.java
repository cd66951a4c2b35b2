/*
 * Runs one of two billing flows on BillingService, chosen by the "type" intent extra. With
 * "PurchasedList" it requests a transaction restore and collects each PURCHASED item ID the
 * observer receives. It returns them under "pids" with result 259 once no new item has arrived for
 * 5 seconds, or returns 260 if the restore request fails. Any other type reads a single product ID
 * from "sendData" and requests its purchase, and onRequestPurchaseResponse maps the response to
 * 256, 257 or 258. The observer is registered with ResponseHandler in onCreate and onStart and
 * unregistered in onStop. onDestroy unbinds the service.
 */
package com.obvono.lib;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.obvono.lib.BillingService.RequestPurchase;
import com.obvono.lib.BillingService.RestoreTransactions;
import com.obvono.lib.Consts.PurchaseState;
import com.obvono.lib.Consts.ResponseCode;
import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.exceptions.GzMisMatchParameterException;
import com.obvono.lib.utils.GzUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class InAppActivityMK extends GzBaseActivity {

    private BillingService mBillingService;
    private InAppPurchaseObserver mInAppPurchaseObserver;
    private Handler mHandler;
    private ComponentName mService;
    /**
     * Set true only when the restore branch passes its support check. onPurchaseStateChange
     * collects item IDs only while it is true, so purchase mode ignores state changes.
     */
    boolean isRestore = false;

    private enum Managed {
    	MANAGED, UNMANAGED, SUBSCRIPTION
    }

    /**
     * A {@link CatalogEntry} contains the data for an item that is available
     * for purchase.
     */
    @SuppressWarnings("unused")
    private static class CatalogEntry {
        public String sku;
        public int nameId;
        public Managed managed;

        public CatalogEntry(String sku, int nameId, Managed managed) {
            this.sku = sku;
            this.nameId = nameId;
            this.managed = managed;
        }
    }
    /**
     * Receives billing callbacks through mHandler. Its timer and purchasedList together implement
     * the "quiet for 5 seconds" end of a restore.
     */
    private class InAppPurchaseObserver extends PurchaseObserver {
    	
    	/**
    	 * A cancelled java.util.Timer cannot schedule again, and a TimerTask cannot be scheduled
    	 * twice. That is why each restart below creates a new Timer and a new MyTimerTask.
    	 */
    	Timer timer = new Timer();
    	MyTimerTask timerTask = new MyTimerTask();
        	
    	public class MyTimerTask extends TimerTask
    	{
			@Override
			public void run() {
				// Runs on the Timer's own background thread, so onRestoreTransactionsFinished,
				// with its setResult and finish, is called from that thread.
				System.out.println("MyTimerTask::run()");
				onRestoreTransactionsFinished();
			}
    	}

    	/**
    	 * A Vector so that adds from callbacks and the read in onRestoreTransactionsFinished go
    	 * through synchronized methods. The 100 is only initial capacity; the list grows beyond
    	 * it, and duplicate IDs are kept.
    	 */
    	private Vector<String> purchasedList = new Vector<String>(100);
        public InAppPurchaseObserver(Handler handler) {
            super(InAppActivityMK.this, handler);
        }

        public void onRestoreTransactionsFinished() {
        	System.out.println("onRestoreTransactionsFinished");
        	// The array is sized from the list at this moment. With three collected IDs the caller
        	// gets a 3-element "pids" array; with none it gets an empty array, not null.
        	String[] restoreList = new String[purchasedList.size()];
        	
        	for (int i=0; i < purchasedList.size(); i++){
        		restoreList[i] = purchasedList.elementAt(i);
        		System.out.println(purchasedList.elementAt(i));
        	}
        	
        	// Clearing means a later firing would report only IDs added after this one.
        	purchasedList.clear();
        	
            Intent resultIntent = new Intent();
        	resultIntent.putExtra("pids", restoreList);
        	
	        setResult(259, resultIntent);
	        finish();
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            // A null type is treated the same as "inapp" and only logged; "subs" is ignored.
            if (type == null || type.equals("inapp")) {
                    GzUtil.ShowLogD("InAppActivityMK", "onBillingSupported : " + type);
            } else if (type.equals("subs")) {
            }
        }

        @Override
        public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        	System.out.println("purchaseState"+purchaseState.toString()+"itemId"+itemId+"developerPayload"+developerPayload);
        	
            // Example: items arriving at 0 s, 2 s and 4 s each push the deadline out, so the timer
            // fires at 9 s with all three IDs. REFUNDED and other states are not collected.
            if (purchaseState == PurchaseState.PURCHASED) {
            	 if(isRestore){
            		 GzUtil.ShowLogD("InAppActivityMK", "onPurchaseStateChange : " + itemId);
            		 purchasedList.addElement(itemId);
            		 // restart the 5 second wait for further restored items
            		 timer.cancel();
            		 timer = new Timer();
            		 timerTask = new MyTimerTask();
            		 timer.schedule(timerTask, 5000);
            	 }
 
            }else if(purchaseState == PurchaseState.REFUNDED){

            }
        }

        @Override
        public void onRequestPurchaseResponse(RequestPurchase request,
                ResponseCode responseCode) {
            // Only RESULT_OK gives 256 and RESULT_USER_CANCELED gives 257. Every other code gives
            // 258. None of the three sets extras.
            if (responseCode == ResponseCode.RESULT_OK) {
                GzUtil.ShowLogD("InAppActivityMK", "onRequestPurchaseResponse1");
                Intent resultIntent = new Intent();
    	        setResult(256, resultIntent);
    	        finish();
            } else if (responseCode == ResponseCode.RESULT_USER_CANCELED){
            	GzUtil.ShowLogD("InAppActivityMK", "onRequestPurchaseResponse2");
            	Intent resultIntent = new Intent();
    	        setResult(257, resultIntent);
    	        finish();
            } else{
            	GzUtil.ShowLogD("InAppActivityMK", "onRequestPurchaseResponse3");
            	Intent resultIntent = new Intent();
    	        setResult(258, resultIntent);
    	        finish();
            }
        }

        @Override
        public void onRestoreTransactionsResponse(RestoreTransactions request,
                ResponseCode responseCode) {
        	System.out.println("onRestoreTransactionsResponse : "+responseCode.toString());
        	
            // A successful restore response starts the 5-second wait even if no item ever arrives,
            // which then ends with an empty "pids" result.
            if (responseCode == ResponseCode.RESULT_OK) {
            	GzUtil.ShowLogD("InAppActivityMK", "onRestoreTransactionsResponse1");
            	
            	timer.cancel();
            	timer = new Timer();
            	timerTask = new MyTimerTask();
            	timer.schedule(timerTask, 5000);
            } else {
            	GzUtil.ShowLogD("InAppActivityMK", "onRestoreTransactionsResponse2");
            	Intent resultIntent = new Intent();
            	setResult(260, resultIntent);
	            finish();
            }
            
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        // The "type" extra must be present, because equals is called on it directly.
        if(type.equals("PurchasedList")){

            mHandler = new Handler();
            mInAppPurchaseObserver = new InAppPurchaseObserver(mHandler);
            mBillingService = new BillingService();
            mBillingService.setContext(this);
            ResponseHandler.register(mInAppPurchaseObserver);
            
            // If this support check returns false, no restore is requested, isRestore stays false,
            // and this branch sets no result or content view.
            if (mBillingService.checkBillingSupported("com.example.subscriptions.RESTORE_TRANSACTIONS")) {
    			isRestore = true;
            	mBillingService.restoreTransactions();
            }
    		
        }else{

            LinearLayout main_layout = new LinearLayout(this);
            setContentView(main_layout);
            
            String[] settingData = getIntent().getStringExtra("sendData").split("`");
            
            mHandler = new Handler();
            mInAppPurchaseObserver = new InAppPurchaseObserver(mHandler);
            mBillingService = new BillingService();
            mBillingService.setContext(this);

            ResponseHandler.register(mInAppPurchaseObserver);

            // Both support checks only log their failure; the purchase request below is made
            // either way.
            if (!mBillingService.checkBillingSupported()) {
            	GzUtil.ShowLogD("InAppActivityMK", "checkBillingSupported1");
            }
            if (!mBillingService.checkBillingSupported("subs")) {
            	GzUtil.ShowLogD("InAppActivityMK", "checkBillingSupported2");
            }
            try {
            	checkParams(settingData);
            	// Requests the single SKU as "inapp" with a null payload. If the request cannot be
            	// sent, 258 is returned with "0" in both extras.
            	if (!mBillingService.requestPurchase(settingData[0], "inapp",
            			null)) {
            		Intent resultIntent = new Intent();
            		resultIntent.putExtra("resultData", "0");
            		resultIntent.putExtra("resultData_sub", "0");
						setResult(258, resultIntent);
            		finish();
            	}
            } catch (GzMisMatchParameterException e) {
            	GzUtil.showFinishDlg(this, "오류", e.getMessage(), true);
            }catch(Exception e){
            	e.printStackTrace();
            	finish();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-registers after onStop, so billing callbacks reach the observer only while the
        // activity is started.
        ResponseHandler.register(mInAppPurchaseObserver);
        GzUtil.ShowLogD("InAppActivityMK", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ResponseHandler.unregister(mInAppPurchaseObserver);
        GzUtil.ShowLogD("InAppActivityMK", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBillingService.unbind();
        GzUtil.ShowLogD("InAppActivityMK", "onDestory");
    }
    
    private void checkParams(String[] param) throws GzMisMatchParameterException{
		// Equivalent to length != 1: "sku" and "sku`" (trailing field dropped) pass, while "sku`x"
		// is rejected.
		if(param.length <1 || param.length>1) {
			throw new GzMisMatchParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
		}
	}
}
