/*
 * Base activity for the billing superclass it extends, doing the same lifecycle bookkeeping. It
 * writes the shown screen's class to preferences and updates the shared GzData.STATUS_APP on
 * pause, resume and destroy. Launches made through this class set isStartActivity first, so they
 * are not counted as the app going to the background. GCM handling is armed by startGCMService,
 * then run by the next onResume, which starts a polling task and picks the GCMReceiver listener.
 */
package com.obvono.lib.controls;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.feelingk.lguiab.LguIAPLib;
import com.obvono.lib.exceptions.GzMisMatchProviderException;
import com.obvono.lib.listeners.GzGCMListener;
import com.obvono.lib.receiver.GCMReceiver;
import com.obvono.lib.utils.GzAppData;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;

public class GzBaseActivityLGT extends LguIAPLib implements GzGCMListener {

	/**
	 * Set by every launch helper here and cleared in onResume; while true, onPause keeps the
	 * current STATUS_APP.
	 */
	private boolean isStartActivity;
	private boolean isSetGCM;
	/**
	 * Shared between the main thread and GCMRegisterTask, hence volatile; the loop ends when it
	 * turns false.
	 */
	private volatile boolean isStartGCM;

	protected void setGCMListener(boolean isUse) {
		isSetGCM = isUse;
	}

	@Override
	protected void onPause() {
		GzUtil.ShowLogD("baseActivity", "onPause");
		GzPrefData _pref = GzPrefData.getGzPreference(this);
		// remember the class of the screen that is currently shown
		_pref.putString("GZ_MAIN_CLASS",
				GzAppData.getGzBasicData(this).getPackageName() + "."
						+ getLocalClassName());
		// Only a pause not caused by this activity's own launch counts as PAUSED_APP.
		if (!isStartActivity) {
			GzData.STATUS_APP = GzData.PAUSED_APP;
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		GzUtil.ShowLogD("baseActivity", "onResume");
		// Resume always wins, and clearing the flag makes the next plain pause count again.
		GzData.STATUS_APP = GzData.RESUME_APP;
		isStartActivity = false;
		GzUtil.ShowLogD("baseActivity", "isSetGCM : " + isSetGCM);
		// Each resume while registration is still pending starts another task, because only the
		// task clears isStartGCM.
		if (isStartGCM)
			new GCMRegisterTask().execute();

		if (isSetGCM) {
			GzUtil.ShowLogD("baseActivity", "before resetGCMListener");
			resetGCMListener();
			GzUtil.ShowLogD("baseActivity", "after resetGCMListener");
		}

		// Falls back to a listener that drops results after logging their status.
		if (!isSetGCM && !isStartGCM)
			dummyGCMListener();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		GzUtil.ShowLogD("baseActivity", "onDestroy");
		// Keeps RESUME_APP when another screen already resumed before this one is destroyed.
		if (GzData.STATUS_APP != GzData.RESUME_APP)
			GzData.STATUS_APP = GzData.DESTORY_APP;
		super.onDestroy();
	}

	@Override
	public void startActivity(Intent intent) {
		isStartActivity = true;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		isStartActivity = true;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};

	protected void startMoreGames(Context context, String url) {
		isStartActivity = true;
		GzUtil.startMoreGames(context, url);
	}

	protected void startMoreGames(Context context, int app_id, GzData.GAME_TYPE game_type,
			GzData.P_TYPE p_type, GzData.GAME_TYPE hidden_tab) {
		isStartActivity = true;
		String prefixUrl;
		String url;
		if (GzUtil.isMoregamesTest)
			prefixUrl = "http://test.morelist.example";
		else
			prefixUrl = "http://ads.morelist.example";

		// Four URL shapes: lang is "ko" only for Korean and "en" for all else, and hidden_tab=%d
		// is inserted only when hidden_tab.value() is not -1.
		if ((GzAppData.getGzBasicData(context).getLanguage().equals("ko"))) {
			if (hidden_tab.value() == -1) {
				url = String
						.format(prefixUrl
								+ "/aplatform/static/applist.php?lang=ko&app_id=%d&tab=%d&openurl=openURL&check_yn=y&p_type=%d",
								app_id, game_type.value(), p_type.value());
			} else {
				url = String
						.format(prefixUrl
								+ "/aplatform/static/applist.php?lang=ko&app_id=%d&tab=%d&openurl=openURL&hidden_tab=%d&check_yn=y&p_type=%d",
								app_id, game_type.value(), hidden_tab.value(),
								p_type.value());
			}
		} else {
			if (hidden_tab.value() == -1) {
				url = String
						.format(prefixUrl
								+ "/aplatform/static/applist.php?lang=en&app_id=%d&tab=%d&openurl=openURL&check_yn=y&p_type=%d",
								app_id, game_type.value(), p_type.value());
			} else {
				url = String
						.format(prefixUrl
								+ "/aplatform/static/applist.php?lang=en&app_id=%d&tab=%d&openurl=openURL&hidden_tab=%d&check_yn=y&p_type=%d",
								app_id, game_type.value(), hidden_tab.value(),
								p_type.value());
			}
		}
		GzUtil.startMoreGames(context, url);
	}

	protected void startMoreGames(Context context, int app_id, GzData.GAME_TYPE game_type,
			GzData.P_TYPE p_type) {

		// Whether hidden_tab reaches the URL depends on GZ_GAME_TYPE_NOTHING's value().
		startMoreGames(context, app_id, game_type, p_type,
				GzData.GAME_TYPE.GZ_GAME_TYPE_NOTHING);
	}

	protected void purchase(Context context, boolean isDebug, String pdata)
			throws GzMisMatchProviderException {
		// Counts the purchase hand-off as a self-started move, so STATUS_APP stays as it is on the
		// next pause.
		isStartActivity = true;
		GzUtil.purchase(context, isDebug, pdata);
	}

	protected void purchase(Context context, boolean isDebug,
			String... pdataList) throws GzMisMatchProviderException {
		isStartActivity = true;
		GzUtil.purchase(context, isDebug, pdataList);
	}

	/**
	 * Loops on a background thread, without pausing, until GzData gives a final GCM permission
	 * status or no util exists. When GCM is allowed, it installs this listener and requests a
	 * registration id for reg_id.
	 */
	class GCMRegisterTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			GzUtil.ShowLogD("GzBaseActivity", "isStartGCM : " + isStartGCM);
			if (isStartGCM)
				// poll until the GCM permission status has been decided
				while (isStartGCM) {
					// Ends the loop when there is no util to register with.
					if (GzData.mGzUtil == null) {
						isStartGCM = false;
						continue;
					}

					if (GzData.getGCM_STATUS() == GzData.GCM_ALLOW
							|| GzData.getGCM_STATUS() == GzData.GCM_ALLOWED) {
						resetGCMListener();
						// reg_id is whatever startGCMService last stored.
						GzData.mGzUtil.getRegistrationId(reg_id);
						isStartGCM = false;
					} else if (GzData.getGCM_STATUS() == GzData.GCM_DONTALLOW
							|| GzData.getGCM_STATUS() == GzData.GCM_DIDNTALLOW) {
						isStartGCM = false;
					}
				}

			return null;
		}

	}

	private String reg_id;

	/**
	 * Sets both flags, so the next onResume starts the task and installs this activity's listener.
	 */
	protected void startGCMService(String reg_id) {
		isStartGCM = true;
		isSetGCM = true;
		this.reg_id = reg_id;
	}

	/**
	 * Called from onResume on the main thread and from GCMRegisterTask once GCM is allowed.
	 */
	private void resetGCMListener() {

		final GzGCMListener gcm_app_listener = this;
		GCMReceiver.setOnReceiveResultListener(new GCMReceiver.OnReceiveResultListener() {

			public void OnReceiveResult(int status, String msg) {
				gcm_app_listener.onGetGCMInApp(status, msg);
				GzUtil.ShowLogD("receiveResult", "receiveReult : " + status);
			}
		});
	}

	private void dummyGCMListener() {

		final GzGCMListener gcm_app_listener = new GzGCMListener() {

			public void onGetGCMInApp(int appStatus, String msg) {
			}
		};

		GCMReceiver.setOnReceiveResultListener(new GCMReceiver.OnReceiveResultListener() {

			public void OnReceiveResult(int status, String msg) {
				gcm_app_listener.onGetGCMInApp(status, msg);
				GzUtil.ShowLogD("receiveResult", "receiveReult : " + status);
			}
		});
	}

	/**
	 * Empty hook; subclasses override it to act on GCM results.
	 */
	@Override
	public void onGetGCMInApp(int appStatus, String msg) {

	}

}
