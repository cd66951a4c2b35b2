/*
 * Wraps a Context to read device, telephony, network, locale and resource details on demand. Each
 * call to getGzBasicData builds a fresh instance that caches the telephony and connectivity
 * managers and the package name. Most getters query the system service at call time rather than
 * storing results.
 */
package com.obvono.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GzAppData {

	private Context context;
	private String PACKAGE_NAME;
	private ConnectivityManager manager;
	private TelephonyManager telManager;

	/**
	 * Private, so instances come only from getGzBasicData.
	 */
	private GzAppData(Context context) {
		this.context = context;
		
		telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		PACKAGE_NAME = context.getPackageName();
	}
	
	public int getResId(String variableName, String defType) 
	{
		// Stays -1 only if the lookup throws; a missing resource makes getIdentifier return 0
		// instead.
		int ResID = -1;
		try 
		{
			Resources rs = context.getResources();
			ResID = rs.getIdentifier(variableName, defType, getPackageName());
	    }  catch (Exception e) {
			e.printStackTrace();
	    }
	    return ResID;
	}
	
	/**
	 * Returns a new instance every call, so callers that need several values can reuse one.
	 */
	public static GzAppData getGzBasicData(Context context) {
		return new GzAppData(context);
	}
	
	public String getPackageName() {
		return PACKAGE_NAME;
	}

	public String getAndroidID() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns an empty string when the telephony manager reports no device ID.
	 */
	public String getDeviceID() {
		String device_id = "";
		if (telManager.getDeviceId() != null)
			device_id += telManager.getDeviceId();
        return device_id;
    }

	/**
	 * Starts at "0", the value returned when no line number is available. A "+" is stripped, e.g.
	 * "+821012345678" becomes "821012345678".
	 */
	public String getPhoneNumber() {
		String telNum = "0";
		if (telManager.getLine1Number() != null) {
			telNum = telManager.getLine1Number();
			if(telNum.contains("+")) {
				telNum = telNum.replace("+", "");
			}
		}
        return telNum;
    }

	public WifiInfo getWifiInfo() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo;
	}
	
	public String getMacAddress() {
		String ret = "";
		if (getWifiInfo().getMacAddress() != null)
			ret = getWifiInfo().getMacAddress();

		if (ret == null) {
			ret = "";
		} else 
		{ // make Mac address removing symbol ':' 11:22:33:44:55:66
			// Removes the colons, e.g. "11:22:33:44:55:66" becomes "112233445566".
			ret = ret.replace(":", ""); //112233445566
		}
		return ret;
	}

	/**
	 * Combines the device ID and the phone number as "deviceId_phone", e.g. "123_8210..." when
	 * both exist.
	 */
	public String getTelNumberWithDeviceID() {
		String ret = "";
		if (telManager.getDeviceId() != null)
			ret = telManager.getDeviceId();
	
		if (getPhoneNumber() != "0")
			ret += "_" + getPhoneNumber();
		
		return ret;
	}
	
	public NetworkInfo getNetworkWibro() {
		return manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
	}

	public NetworkInfo getNetworkMobile() {
		return manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	}

	public NetworkInfo getNetworkWifi() {
		return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Throws if the package manager cannot find this package; callers must handle
	 * NameNotFoundException.
	 */
	public String getAppVersion() throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionName;
	}

	public String getDeviceModel() {
		return Build.DEVICE;
	}

	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns the language name for display, e.g. "Korean", whereas getLanguage returns the code,
	 * e.g. "ko".
	 */
	public String getDeviceLanguage() {
		Locale locale = Locale.getDefault();
		return locale.getDisplayLanguage();
	}

	public String getLanguage() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	public Display getDefaultDisplay() {
		WindowManager mWinMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return mWinMgr.getDefaultDisplay();
	}
	
	//Date:Year-Month-Day, Time:Hour;Min;Sec
	public String getDate() 
	{
		Date today = new Date( System.currentTimeMillis() );
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 
		// Formats in a fixed GMT+9 zone, whatever the device's own time zone.
		TimeZone timezone = TimeZone.getTimeZone("GMT+9");  
		date.setTimeZone(timezone);
		
		return date.format(today);
	}
}
