/*
 * Full-screen activity that shows a push message in a dialog over a black background, even above
 * the lock screen. It needs the "packageName" and "sndMsg" extras that MyAlarmService.showDialog
 * sends. OK clears the notification and opens the app's main class, Cancel only closes; the popup
 * also closes when the screen turns off, or after ten seconds if still open. The dialog is a
 * static field shared by all instances.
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
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class PushPopup extends Activity {  
	private GzPrefData _pref;
	
	AlertDialog.Builder builder = null;
	static AlertDialog dialog = null;
	
	final int NOTI_ID = 7;
  @Override  
  protected void onCreate(Bundle savedInstanceState) {  
	  /* Window Setting */
	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  // requestWindowFeature must run before setContentView, which is why it comes first.
	  super.onCreate(savedInstanceState);

	  // 상태 바를 없앤다.
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      // 잠금 화면 위에도 보여준다.
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
      
      LinearLayout linear = new LinearLayout(getApplicationContext());
      linear.setBackgroundColor(Color.BLACK);

      setContentView(linear);
	  
      /* 화면이 꺼지면 Alert를 닫기 위해 리시버를 등록한다. */
	  this.registReceive();

      
      // getExtras returns null when the starting intent has no extras, so launching without them
      // fails here.
      String packageName = getIntent().getExtras().getString("packageName");
      _pref = GzPrefData.getGzPreference(this, packageName);
	  int app_name_id = GzAppData.getGzBasicData(this).getResId("app_name",
	  						"string");
	  GzUtil.ShowLogD("test", "" + app_name_id);

	  String dialog_ok = "";
	  String dialog_cancel = "";

	  // Button labels follow the device language's display name; any language other than Korean
	  // gets English labels.
	  if (GzAppData.getGzBasicData(this).getDeviceLanguage().equals("한국어")) {   // 한국어 일 경우
	  	dialog_ok = "확인";
	  	dialog_cancel = "취소";
	  } else {
	  	dialog_ok = "OK";
	  	dialog_cancel = "CANCEL";
	  }

	  int drawable_icon = GzAppData.getGzBasicData(this).getResId(
			   								_pref.getString(GzData.GZ_ICON_NAME, "icon")
			   								, "drawable");
	  builder = new AlertDialog.Builder(this)
	  .setTitle(getString(app_name_id))
	  .setMessage(getIntent().getExtras().getString("sndMsg"))
	  .setCancelable(false)
	  .setPositiveButton(dialog_ok, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		// Dismisses the dialog, removes notification ID 7 that MyAlarmService posts, then starts
		// the main activity named in preferences and closes.
		dialog.dismiss();

		// Notification Bar 제거
			((NotificationManager)getSystemService(NOTIFICATION_SERVICE))
								.cancel(NOTI_ID);
		
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(GzAppData.getGzBasicData(PushPopup.this)
								.getPackageName(), _pref.getString(GzData.GZ_MAIN_CLASS, null)));
		startActivity(intent);
		finish();
	  }
	}).setNegativeButton(dialog_cancel, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			finish();
		}
	});  
  
	dialog = builder.create();
    dialog.show();  
    
    final Handler handler = new Handler();
	handler.postDelayed(new Runnable() {
		public void run() {
			// Runs ten seconds later; only a dialog still showing makes it release the wake lock
			// and finish, so an answered popup is left alone.
			if(dialog != null && dialog.isShowing() == true) {
				PushWakeLock.releaseLock();
				finish();
			}
		}
	}, 10000);
  }

  BroadcastReceiver receiver = new BroadcastReceiver() {
      public void onReceive(Context context, Intent intent) {
          if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
              if(dialog.isShowing())
              {
                  dialog.dismiss();
                  finish();
              }
          }
      }
  };

  /**
   * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
   * unregistering a receiver that was never registered throws.
   */
  public void registReceive(){
      IntentFilter fl = new IntentFilter();
      fl.addAction( Intent.ACTION_SCREEN_OFF );

      registerReceiver( receiver, fl );
  }

  @Override
  protected void onDestroy() {
  super.onDestroy();
  this.unregisterReceiver(receiver);
  }
   
}
