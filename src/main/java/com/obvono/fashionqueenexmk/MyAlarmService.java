/*
 * Posts a reminder notification in Korean or English, keeps the service alive for about five
 * seconds, then stops it. Each start request launches a worker thread that calls showContent,
 * which picks the message text and hands it to notificationShow. The worker then waits on mBinder,
 * which serves only as a lock object. The public helpers wakeScreen and showDialog turn the screen
 * on and open a PushPopup activity.
 */
package com.obvono.fashionqueenexmk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.obvono.lib.utils.PushPopup;
import com.obvono.lib.utils.PushWakeLock;

import java.util.Locale;

public class MyAlarmService extends Service{
	private NotificationManager 	notificationManager;
	private Notification 			myNotification;
	
	/**
	 * The notification id is fixed, so each notify call replaces the earlier reminder instead of
	 * adding another.
	 */
	final int   NOTI_ID = 7;
	static final String ACTION = "NotifyServiceAction";
	static final String STOP_SERVICE = "";
	static final int RQS_STOP_SERVICE = 1;
    Thread thread = null;
    
    
    @Override
    public void onCreate() {
    	
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
        // The work runs off the main thread, because onStartCommand runs there and a five-second
        // wait would block it; each start request creates a new thread and overwrites this field.
        thread = new Thread(new Runnable(){
        	public void run()
        	{

        	    showContent();
				
				// keep the service alive for five seconds, then stop it
		        long endTime = System.currentTimeMillis()+5*1000;
		        
		        // The wait can return early, so the loop checks the clock again and waits only for
		        // the time left; if wait returns after 2 s, the next wait is about 3000 ms.
		        while (System.currentTimeMillis() < endTime) {
		            synchronized (mBinder) {
		                try {
		                    long remaining = endTime - System.currentTimeMillis();
		                    if (remaining > 0) {
		                        mBinder.wait(remaining);
		                    }
		                } catch (InterruptedException e) {
		                    e.printStackTrace();
		                }
		            }
		        }
				// Calling stopSelf with no start id stops the service even if later start requests
				// are still running.
				stopSelf();
        	}
        });
        thread.start();
        // The intent is never read, so a sticky restart that delivers a null intent reaches the
        // same code path.
        return Service.START_STICKY;
	}
	
	
	
	private void showContent() {
		String translatedText;
		
		// The language code alone chooses the text: "ko" gets the Korean message and every other
		// language gets the English one.
		Locale systemLocale = getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		if( strLanguage.equals("ko") ) { // 한국어 일 경우
			translatedText = "3일 이상 접속하지 않으셨습니다. \n장시간 접속이 없을 경우, 더이상 골드가 생산되지 않을 수 있습니다.";
		}else{
			translatedText = "You have not accessed the game for 3 days or more."+"\n if you don't access the game for a long time, it may be not generating coin any more in the game.";
		}
		notificationShow(translatedText);
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		return super.onUnbind(intent);
	}
	
	private void notificationShow(String content){
		notificationManager =
			(NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		
		long when = System.currentTimeMillis();
		myNotification = new Notification(R.drawable.icon,"FashionQueen", when);
		Context context = getApplicationContext();
		String notificationTitle = "Fashion Queen";
		String notificationText;
		
		Locale systemLocale = getResources().getConfiguration().locale;
	
		String strLanguage = systemLocale.getLanguage();
		if( strLanguage.equals("ko") ) { // 한국어 일 경우
		}
		notificationText = content;
		
		Intent myIntent = new Intent(this, Main.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service rather
		// than from an activity.
		PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(),
						0, myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
		
		// Or-ing adds the default sound and auto-cancel without clearing bits already set, and
		// auto-cancel removes the notification once it is tapped.
		myNotification.defaults	 |= 	Notification.DEFAULT_SOUND;
		
		myNotification.flags |= 	Notification.FLAG_AUTO_CANCEL;
		myNotification.setLatestEventInfo(context, notificationTitle, notificationText, pendingIntent);
		notificationManager.notify(NOTI_ID, myNotification);
	}
	 
	
	/**
	 * The binder is never returned from onBind; it only provides the monitor for the timed wait.
	 */
	private final IBinder mBinder = new Binder() {
	    @Override
	    protected boolean onTransact(int code, Parcel data, Parcel reply,
	        int flags) throws RemoteException {
	        return super.onTransact(code, data, reply, flags);
	    }
	};
	
	public void wakeScreen(){
        PushWakeLock.acquireWakeLock(getApplicationContext()); // 화면을 켜줌.
	}
	
	public void showDialog(boolean screenFlag, String sndMsg){
		
        Intent pushIntent;
        pushIntent = new Intent(this, PushPopup.class)
        	.putExtra("screenFlag", screenFlag)
        	.putExtra("sndMsg", sndMsg);
        // With FLAG_ONE_SHOT the pending intent can be sent only once; it is sent right away and a
        // cancellation is just logged.
        PendingIntent pie = PendingIntent.getActivity(
        	getApplicationContext(),
        	0,
        	pushIntent,
        	PendingIntent.FLAG_ONE_SHOT);   
        try {
            pie.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
	}
}
