/*
 * Handles two GCM broadcast actions. On REGISTRATION, a background thread encrypts the device
 * details, sends them to a registration URL, and saves the registration id only when the server
 * replies "0000". On RECEIVE, the shared static listener and the global app status in GzData
 * choose what happens. With no listener or a destroyed app, a notification is posted, and a popup
 * activity also opens when the app is destroyed. A paused app gets both the notification and the
 * listener call. A resumed app only gets the listener call. Each onReceive loads _pref first, and
 * the later methods read it.
 */
package com.obvono.lib.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obvono.lib.MCrypt;
import com.obvono.lib.utils.GzAppData;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;
import com.obvono.lib.utils.PushWakeLock;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class GCMReceiver extends BroadcastReceiver {

	/**
	 * These codes are passed as appStatus to OnReceiveResult and match the values in
	 * GzGCMListener.
	 */
	public final static int FOREGROUND_APP = 0;
	public final static int BACKGROUND_APP = 1;
	
	/**
	 * The server reply must equal this string exactly for the registration id to be saved.
	 */
	final String RETURN_RESULT_OK = "0000";
	/**
	 * A single fixed id means each new push replaces the notification on screen instead of adding
	 * another.
	 */
	final int NOTI_ID = 2115637;
	
	private boolean isTest = true;
	
	private Context mContext;
	private String urlStr = "";
	
	/**
	 * This is static because the system makes a new receiver object for each broadcast, so an
	 * instance field would not survive between pushes.
	 */
	private static OnReceiveResultListener mOnReceiveResultListener = null;
	
	private GzPrefData _pref;
	
	public interface OnReceiveResultListener {
		public void OnReceiveResult(int appStatus, String result);
	}
	
	/**
	 * Passing null sends every later push down the notification-only path.
	 */
	public static void setOnReceiveResultListener(OnReceiveResultListener listener){
		mOnReceiveResultListener = listener;
	}
	
	public static OnReceiveResultListener getReceiveResultListener(){
		return mOnReceiveResultListener;
	}
	
	public void onReceive(Context context, Intent data) {
		GzUtil.ShowLogI("test_gcm", "data:" + data.getAction());
		_pref = GzPrefData.getGzPreference(context);
		
		if (data.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			getRegistrationId(context, data);
		} else if (data.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			// A missing listener or a destroyed app falls back to the notification. The resumed
			// branch below never posts one, because the running app handles the message itself.
			if(mOnReceiveResultListener == null || GzData.STATUS_APP == GzData.DESTORY_APP){
				getMessage(context, data);
				GzUtil.ShowLogI("test_gcm", "just called in onReceive!!");
			}else if(GzData.STATUS_APP == GzData.PAUSED_APP){
				getMessage(context, data);
				mOnReceiveResultListener.OnReceiveResult(BACKGROUND_APP, data.getExtras().getString("msg"));
			}else if(GzData.STATUS_APP == GzData.RESUME_APP){
				mOnReceiveResultListener.OnReceiveResult(FOREGROUND_APP, data.getExtras().getString("msg"));
			}
		}
	}
	
	private void getRegistrationId(final Context context, Intent data) {
		
		final String reg_id = data.getExtras().getString("registration_id");

		GzUtil.ShowLogI("test_gcm", "impo registration_id: " + reg_id);
		// onReceive runs on the main thread, where a phone refuses the network
		new Thread(new Runnable() {
			public void run() {
				send2Server(context, reg_id);
			}
		}).start();
	}
	
	private void send2Server(Context context, String reg_id) {

		HttpURLConnection http = null;
		OutputStream outStream = null;
		BufferedReader bin = null;
		ByteArrayOutputStream bout = null;
		
		TelephonyManager telMng = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		String phoneNum = telMng.getLine1Number();
		String device_id;
		// The phone number keeps only its digits, so "+1 (555) 0100" becomes "15550100" and the id
		// reads "<deviceId>_15550100". With no number, the bare device id is used.
		if (phoneNum == null || phoneNum.equals("")) { 
			device_id = telMng.getDeviceId();
		} else { 
			device_id = telMng.getDeviceId() + "_" + phoneNum.replaceAll("\\D", ""); 
		} 
		
		// Encrypted device info sent to the registration server
		String body = "";
		MCrypt mcrypt = new MCrypt("AES/CBC/NoPadding");
		try{
			String packageName = GzAppData.getGzBasicData(context).getPackageName();
			String[] packageNames = packageName.split("\\.");
			// The six fields are joined with "::". For package "com.foo.game" and locale "en_US",
			// the third field is "game" and the fourth is "en". Any exception here returns without
			// sending, for example an unknown package or a locale string shorter than two
			// characters.
			body = MCrypt.bytesToHex(mcrypt.encrypt(
					device_id + "::" +
					reg_id + "::" + 
					packageNames[packageNames.length -1] + "::" + 
					Locale.getDefault().toString().substring(0, 2) + "::" +
					context.getPackageManager().getPackageInfo(packageName, 0).versionName + "::" +
					_pref.getString("GZ_TABLE_NAME", null)));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// Both branches prefer the GZ_GCM_URL preference and fall back to a built-in host chosen
		// by the test flag. The encrypted body always goes in the device_info query parameter.
		if(GzUtil.isGCMTest)
		{
			String get_gcm_url = _pref.getString("GZ_GCM_URL", null);
			if(get_gcm_url == null)
				urlStr = "http://dev.example/aplatform/gcm/registDevice?device_info=" + body;	
			else
				urlStr = get_gcm_url+"?device_info="+body;
		} else {
			String get_gcm_url = _pref.getString("GZ_GCM_URL", null);
			if(get_gcm_url == null)
				urlStr = "http://ad.example/aplatform/gcm/registDevice?device_info=" + body;
			else
				urlStr = get_gcm_url+"?device_info="+body;
		}
		
		try {
			URL url = null;
			try {
				url = new URL(urlStr);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			http = (HttpURLConnection) url.openConnection();
			
			// This system property applies to the whole process, so every HTTP connection in the
			// app stops reusing connections.
			System.setProperty("http.keepAlive", "false");
			http.setAllowUserInteraction(true);
			http.setDefaultUseCaches(false);
			http.setDoInput(true);
			http.setDoOutput(true);
			http.setRequestMethod("GET");
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			// The same body is also written as request content, on top of the query parameter.
			outStream = http.getOutputStream();
			outStream.write(body.getBytes());
			outStream.flush();
			outStream.close();

			// The response is copied one character at a time into a byte buffer and then decoded
			// as UTF-8.
			bin = new BufferedReader(new InputStreamReader(http.getInputStream()));

			bout = new ByteArrayOutputStream();
			int count = 0;
			while ((count = bin.read()) != -1) {
				bout.write(count);
			}
			
			bout.flush();
			byte[] data = bout.toByteArray();

			String result = new String(data, "utf-8"); //받은 결과

			GzUtil.ShowLogD("test", "result : " + result);

			// Any other reply, or any exception, leaves the stored registration_id unchanged.
			if(result.equals(RETURN_RESULT_OK)){
				_pref.putString("registration_id", reg_id);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The streams and the connection are released whether the request succeeded or failed.
			// Errors while closing are only printed.
			try {
				if (outStream != null) { outStream.close(); }
				if (bout != null) { bout.close(); }
				if (bin != null) { bin.close(); }
				if (http != null) { http.disconnect(); }
			} catch (Exception e2) {e2.printStackTrace();}
		}
	}
	
	private void getMessage(Context context, Intent data){

		Intent intent = new Intent();
		// The popup activity is addressed by class name inside the host package and receives the
		// package name and message as extras.
		intent.setComponent(new ComponentName(GzAppData.getGzBasicData(context).getPackageName(),"com.obvono.lib.utils.C2dmPushPopup"));
		intent.putExtra("packageName", GzAppData.getGzBasicData(context).getPackageName());
		intent.putExtra("msg",  data.getExtras().getString("msg"));
		
		// The notification is posted on every call, before deciding whether to open the popup.
		setNotification(context, data.getExtras().getString("msg"));
		
		GzUtil.ShowLogD("GCMReceiver", "Before run Activity1");
		if(GzData.STATUS_APP == GzData.DESTORY_APP ){
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in this
			// message's extras.
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			try{
				GzUtil.ShowLogD("GCMReceiver", "Before run Activity2");
				pi.send();				
			}catch(Exception e){
				GzUtil.ShowLogD("GCMReceiver", "Before run Activity3");
				// If the launch fails, the notification is the only sign of the message.
				e.printStackTrace();
			}
		}
	}
	
	public void wakeScreen(Context context){
		PushWakeLock.acquireWakeLock(context);
	}
	
	public void setNotification(Context context, String msg){
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The icon name comes from the GZ_ICON_NAME preference, "icon" by default, and is looked
		// up as a drawable in the host app.
		int icon_id = GzAppData.getGzBasicData(context).getResId(_pref.getString("GZ_ICON_NAME", "icon"), "drawable");
		GzUtil.ShowLogD("test", "" + icon_id);

		Intent intent = new Intent();
		// Tapping the notification opens the activity class named by the GZ_MAIN_CLASS preference.
		intent.setComponent(new ComponentName(GzAppData.getGzBasicData(context).getPackageName(), _pref.getString("GZ_MAIN_CLASS", null)));
		PendingIntent content = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notify;
		
		int app_name_id = GzAppData.getGzBasicData(context).getResId("app_name", "string");
		
		// Honeycomb and later use Notification.Builder. Older systems use the constructor and
		// setLatestEventInfo.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notify = onSetLargeIcon(context, icon_id, context.getString(app_name_id), msg, content);
		} 
		else{
			notify = new Notification(icon_id, msg, System.currentTimeMillis());
			
			notify.defaults |= Notification.DEFAULT_SOUND; 
			notify.flags |= Notification.FLAG_AUTO_CANCEL; 
			
			// Wait 0 ms, vibrate 200 ms, pause 200 ms, then vibrate 200 ms.
			long[] vibrate = { 0, 200, 200, 200 }; 
			notify.vibrate = vibrate;
			
			notify.setLatestEventInfo(context, context.getString(app_name_id), msg,  content);
		}
		
		notiManager.notify(NOTI_ID, notify);
	}
	
	/**
	 * The same resource is used as the small icon and, decoded to a bitmap, as the large icon. If
	 * building throws, the method returns null and the exception is only printed.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private Notification onSetLargeIcon(Context context, int icon_id, String notificationTitle, String notificationText, PendingIntent pendingIntent) {
		Notification notification = null;
	    try {
	        Notification.Builder builder = new Notification.Builder(context);
	        builder.setTicker(notificationTitle);
	        builder.setWhen(System.currentTimeMillis());
	        builder.setAutoCancel(true);
	        builder.setDefaults(Notification.DEFAULT_SOUND);
	        builder.setSmallIcon(icon_id);
	        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon_id));
	        builder.setContentTitle(notificationTitle);
	        builder.setContentText(notificationText);
	        builder.setContentIntent(pendingIntent);
	        long[] vibrate = { 0, 200, 200, 200 };
	        builder.setVibrate(vibrate);
	 
	        // getNotification is used because build needs API 16, while this path runs from API
	        // 11.
	        notification = builder.getNotification();
	 
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	 
	    return notification;
	}
}
