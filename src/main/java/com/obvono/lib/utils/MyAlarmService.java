/*
 * Started service that posts one localized notification and then stops itself. onStartCommand
 * opens the preference store keyed by this package and runs a worker thread that builds the
 * notification from stored message, icon and main-class values, posts it, waits five seconds and
 * calls stopSelf. The binder object serves only as a wait lock, since onBind returns null.
 * showDialog launches PushPopup with the extras that activity reads.
 */
package com.obvono.lib.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Locale;

public class MyAlarmService extends Service {

	static final int RQS_STOP_SERVICE = 1;
	static final String ACTION = "NotifyServiceAction";
	static final String STOP_SERVICE = "";
	private Notification myNotification;
	private NotificationManager notificationManager;
	/**
	 * Shared with PushPopup, which cancels this same ID when its OK button is pressed.
	 */
	final int NOTI_ID = 7;
	private String packageName;
	
	private GzPrefData _pref; 

	@Override
	public void onCreate() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		packageName = getBaseContext().getPackageName();
		// _pref must be set before the worker thread starts, because showContent and
		// notificationShow read it.
		_pref = GzPrefData.getGzPreference(this, packageName);
		
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				showContent();

				// 5초 동안 기다린 뒤 서비스를 종료한다.
				long endTime = System.currentTimeMillis() + (5 * 1000);
				// The deadline is rechecked after every wait, so an early wake-up or interrupt
				// only leads to another wait for the remaining time.
				while (System.currentTimeMillis() < endTime) {
					synchronized (mBinder) {
						try {
							mBinder.wait(endTime - System.currentTimeMillis());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				MyAlarmService.this.stopSelf();
			}
		});
		thread.start();
		// START_STICKY asks the system to restart the service if it is killed; a restart with a
		// null intent still works since the intent is never read.
		return START_STICKY;
	}

	private void showContent() {
		Locale systemLocale = getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		
		String notificationText = "";
		String msg_ko = _pref.getString(GzData.GZ_NOTI_MSG_KO, "");
		String msg_en = _pref.getString(GzData.GZ_NOTI_MSG_EN, "");

		// Only the language code "ko" selects the Korean text; every other locale gets the English
		// one, and a missing stored message shows as empty text.
		if (strLanguage.equals("ko")) {
			notificationText = msg_ko;
		} else {
			notificationText = msg_en;
		}
		notificationShow(notificationText);
	}

	Thread thread = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	@SuppressLint("NewApi")
	private void notificationShow(String content) {

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		long whenTo = System.currentTimeMillis();

		int app_name_id = GzAppData.getGzBasicData(this).getResId("app_name",
				"string");

		// The icon is looked up by the resource name stored under GZ_ICON_NAME, falling back to a
		// drawable named "icon".
		int icon_id = GzAppData.getGzBasicData(this).getResId(
		    						_pref.getString(GzData.GZ_ICON_NAME, "icon")
		    						, "drawable");

		Context context = getApplicationContext();
		String notificationTitle = getString(app_name_id);
		String notificationText = content;
		Intent myIntent = new Intent();
		myIntent.setComponent(new ComponentName(GzAppData.getGzBasicData(this).getPackageName(), _pref.getString(
											GzData.GZ_MAIN_CLASS, null)));

		// PendingIntent 설정
		PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(),
				0, myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);

		// Honeycomb and later use Notification.Builder; older releases use the legacy constructor
		// and setLatestEventInfo with the same sound, auto-cancel and vibration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			myNotification = onSetLargeIcon(context, icon_id, notificationTitle,
					notificationText, pendingIntent);
		} else {
			myNotification = new Notification(icon_id,
					getString(app_name_id), whenTo);

			myNotification.defaults |= Notification.DEFAULT_SOUND;
			myNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Notification setup
			myNotification.vibrate = new long[]{0, 200, 200, 200};
			myNotification.setLatestEventInfo(context, notificationTitle,
					notificationText, pendingIntent);
		}

		notificationManager.notify(NOTI_ID, myNotification);

		long isOnDestoryTime = System.currentTimeMillis();
		// Records when the notification was posted under the key "isOnDestoryTime".
		_pref.putLong("isOnDestoryTime", isOnDestoryTime);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private Notification onSetLargeIcon(Context context, int icon_id, String notificationTitle,
			String notificationText, PendingIntent pendingIntent) {
		Notification notification = null;
		try {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setTicker(notificationTitle);
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			builder.setDefaults(Notification.DEFAULT_SOUND);
			builder.setSmallIcon(icon_id);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
					icon_id));
			builder.setContentTitle(notificationTitle);
			builder.setContentText(notificationText);
			builder.setContentIntent(pendingIntent);
			// The pattern alternates off and on in milliseconds: no delay, buzz 200, pause 200,
			// buzz 200.
			builder.setVibrate(new long[] { 0, 200, 200, 200 });
			// On any exception in the builder calls this method returns null.
			notification = builder.getNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notification;
	}
	
	public void wakeScreen(){
		PushWakeLock.acquireWakeLock(getApplicationContext());
	}
	  
	/**
	 * Sends PushPopup the message, screen flag and package name, which it uses to open the same
	 * preference store; FLAG_ONE_SHOT lets the pending intent fire only once.
	 */
	public void showDialog(boolean isScreenOn, String msg) {
		PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 
				0, new Intent(this, PushPopup.class)
				.putExtra("screenFlag", isScreenOn)
				.putExtra("sndMsg", msg).putExtra("packageName", packageName),
				PendingIntent.FLAG_ONE_SHOT);
		try {
			mPendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	 }
}
