/*
 * Defines a callback that gets an install flag, an int result and an apk path, with three service
 * status codes.
 */
package com.obvono.lib.listeners;

public interface GzArmResultListener {
	
	public static final int SERVICE_FAIL = 20;
	public static final int SERVICE_CONNECT = 1;
	public static final int SERVICE_NOT_EXIST = 3;
	
	public abstract void onGetResult(int apk_installed_berfore, int result, String apk_path);
}
