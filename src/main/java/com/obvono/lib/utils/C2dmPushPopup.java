/*
 * Shows a full-screen, lock-screen-capable alert popup for an incoming push message, waking the
 * screen if it is off. The message text and package name come from the launching intent's extras;
 * the package name selects the preference store, which supplies the icon name and main class. The
 * button actions depend on GzData.STATUS_APP: either launch the app's main activity or send the
 * user to the home screen. A screen-off receiver is registered in onCreate and unregistered in
 * onDestroy, and it dismisses the popup while it is showing.
 */
package com.obvono.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class C2dmPushPopup extends Activity {
	GzPrefData _pref;
	AlertDialog.Builder builder = null;
	static AlertDialog dialog = null;
	final int NOTI_ID = 2115637;
	NotificationManager notiManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Lets the popup appear above the keyguard, so the message is visible without unlocking.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		LinearLayout linear = new LinearLayout(this.getApplicationContext());
		linear.setBackgroundColor(Color.BLACK);
		setContentView(linear);

        // Registered here so that the unconditional unregisterReceiver in onDestroy has a matching
        // registration.
        registReceive();
        	
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws.
        String sndMsg = this.getIntent().getExtras().getString("msg");
        
        String packageName = this.getIntent().getExtras().getString("packageName");
        _pref = GzPrefData.getGzPreference(this, packageName);
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if(!pm.isScreenOn())
        {
        	wakeScreen();
        }
        
        // getIdentifier returns 0 when no "app_name" string resource exists in the package.
        int app_name_id = GzAppData.getGzBasicData(this).getResId("app_name", "string");
        GzUtil.ShowLogD("test", "" + app_name_id);
        
        String dialog_ok = "Play";
        String dialog_cancel = "Ok";

        // Only the exact language code "ko" switches the button labels; every other locale keeps
        // the English ones.
        if(GzAppData.getGzBasicData(this).getLanguage().equals("ko"))
        {
    	   dialog_ok = "실행";
    	   dialog_cancel = "확인";	
        }
        
        // The drawable name comes from the GZ_ICON_NAME preference and falls back to "icon" when
        // unset.
        int icon_id = GzAppData.getGzBasicData(this).getResId(_pref.getString("GZ_ICON_NAME", "icon"), "drawable");
        GzUtil.ShowLogD("test", "" + icon_id);
        
        // When the status equals DESTORY_APP, the positive button starts the main activity.
        // Otherwise the positive button only closes the popup and the negative button goes to the
        // home screen.
        if (GzData.STATUS_APP == GzData.DESTORY_APP)
        {
        	GzUtil.ShowLogD("C2dmPushPopup", "turn on app");
        	
	        builder = new AlertDialog.Builder(this)
	        .setIcon(icon_id)
	        .setTitle(app_name_id)
	        .setMessage(sndMsg)
	        .setCancelable(false)
	        .setPositiveButton(dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					removeNotiIcon();
					
					Intent intent = new Intent();
					// The component uses this app's package plus the class name stored under
					// GZ_MAIN_CLASS; that preference must be set for the launch to resolve.
					intent.setComponent(
							new ComponentName(
									GzAppData.getGzBasicData(C2dmPushPopup.this).getPackageName(), 
									_pref.getString("GZ_MAIN_CLASS", null)));
			        startActivity(intent);
					
	                finish();
				}
			})
	        .setNegativeButton(dialog_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			 		dialog.dismiss();
			 		removeNotiIcon();
			 		
			 		finish();
				}
			});
        }else
        {
        	GzUtil.ShowLogD("C2dmPushPopup", "resume app");
        	builder = new AlertDialog.Builder(this)
            .setIcon(icon_id)
            .setTitle(app_name_id)
            .setMessage(sndMsg)
            .setCancelable(false)
            .setPositiveButton(dialog_ok, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    			 		dialog.dismiss();
    			 		removeNotiIcon();
    			 		
    			 		finish();
    			}
    		})
            .setNegativeButton(dialog_cancel, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    				removeNotiIcon();

    				// Opens the home screen as a new task, which moves the user out of the running
    				// app.
    				Intent intent = new Intent(Intent.ACTION_MAIN);
    				intent.addCategory(Intent.CATEGORY_HOME);
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
    						Intent.FLAG_ACTIVITY_NEW_TASK);
    				startActivity(intent);
    				
                    finish();
    			}
    		});
        }
		// Kept in the static field so the screen-off receiver can check and dismiss the same
		// dialog.
		dialog = builder.create();
		
		dialog.show();
    }
	
	/**
	 * Clears the notification posted under NOTI_ID, so the status-bar icon disappears once the
	 * popup is answered.
	 */
	private void removeNotiIcon() {
    	NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	notiManager.cancel(NOTI_ID);	
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismisses and finishes only while the dialog is visible; a screen-off after it
            // closed does nothing.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if(dialog.isShowing()) {
                	dialog.dismiss();
                	finish();
                }
            }
        }    
    };
    
    public void registReceive() {
    	IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
    }
    
    public void wakeScreen() {
		PushWakeLock.acquireWakeLock(this);
	} 
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(receiver);
    }
}
