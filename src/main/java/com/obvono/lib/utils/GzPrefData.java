/*
 * Wraps the SharedPreferences file named "GzPref_" plus a package name. Each factory call builds a
 * fresh wrapper, but the platform hands back the same SharedPreferences object for one name within
 * a process, so wrappers for one package see each other's writes.
 */
package com.obvono.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 라이브러리의 설정 저장소. 앱 패키지마다 하나의 SharedPreferences를 쓴다.
 * 서비스나 팝업 같은 다른 컴포넌트가 바로 읽을 수 있도록 put은 즉시 저장한다.
 */
public class GzPrefData {
	private SharedPreferences pref;

	private GzPrefData(Context context, String packageName) {
		pref = context.getSharedPreferences("GzPref_" + packageName, Context.MODE_PRIVATE);
	}

	public static GzPrefData getGzPreference(Context context) {
		return new GzPrefData(context, context.getPackageName());
	}

	/**
	 * The file is named after packageName but is still opened through the given context's own app.
	 * A name other than getPackageName() just gives a separate file.
	 */
	public static GzPrefData getGzPreference(Context context, String packageName) {
		return new GzPrefData(context, packageName);
	}

	public String getString(String key, String defValue) {
		return pref.getString(key, defValue);
	}

	public void putString(String key, String value) {
		pref.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return pref.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		pref.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return pref.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		pref.edit().putLong(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		pref.edit().putBoolean(key, value).commit();
	}
}
