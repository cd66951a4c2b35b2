/*
 * Base activity that tracks app-wide foreground state, launches more-games pages and purchases,
 * and routes push-message results to the current activity. Lifecycle callbacks write the shared
 * static GzData.STATUS_APP. Every launch helper sets isStartActivity, so a pause caused by the
 * app's own screen is not counted as the app being paused. startGCMService only records settings;
 * the next onResume either starts GCMRegisterTask or installs a receiver listener that forwards
 * results to onGetGCMInApp. With neither flag set, it installs a listener that discards results.
 */
package com.obvono.lib.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obvono.lib.exceptions.GzMisMatchProviderException;
import com.obvono.lib.listeners.GzGCMListener;
import com.obvono.lib.receiver.GCMReceiver;
import com.obvono.lib.receiver.GCMReceiver.OnReceiveResultListener;
import com.obvono.lib.utils.GzAppData;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzData.GAME_TYPE;
import com.obvono.lib.utils.GzData.P_TYPE;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;

/**
 * ObvoNo Lib를 사용하는 Activity가 상속받는 기본 클래스입니다.<br />
 * 앱 상태 관리, 무료더보기, 결제 호출 및 GCM 리스너 설정 기능을 제공합니다.
 */
public class GzBaseActivity extends Activity implements GzGCMListener {
	
	/**
	 * Set by each launch helper and cleared in onResume; while it is true, onPause leaves
	 * STATUS_APP untouched.
	 */
	private boolean isStartActivity = false;
	
	/**
	 * When true, onResume routes receiver results to this activity's onGetGCMInApp.
	 */
	private boolean isSetGCM = false;
	
	/**
	 * Volatile because GCMRegisterTask polls and clears it on a background thread while the UI
	 * thread sets it.
	 */
	private volatile boolean isStartGCM = false;
	
	/**
	 * Consumer ID stored by startGCMService and passed to getRegistrationId once GCM is allowed.
	 */
	private String reg_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Takes effect on the next onResume, which chooses the receiver listener from this flag.
	 */
	protected void setGCMListener(boolean isSet){
		this.isSetGCM = isSet;
	}
	
	@Override
	protected void onPause() {
		GzUtil.ShowLogD("baseActivity", "onPause");
		GzPrefData _pref = GzPrefData.getGzPreference(this);
		// Each pause stores this activity's package-qualified class name under GZ_MAIN_CLASS, so
		// the preference holds the most recently paused subclass.
		_pref.putString("GZ_MAIN_CLASS", GzAppData.getGzBasicData(this).getPackageName() + "." + getLocalClassName());
		
		if(!isStartActivity){
			GzData.STATUS_APP = GzData.PAUSED_APP;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		GzUtil.ShowLogD("baseActivity", "onResume");
		// Resuming clears the launch flag, so the next ordinary pause counts as the app pausing
		// again.
		GzData.STATUS_APP = GzData.RESUME_APP;
		isStartActivity = false;
		GzUtil.ShowLogD("baseActivity", "isSetGCM : " + isSetGCM);
		
		// When startGCMService ran before this resume, waiting for the GCM decision happens on a
		// background task rather than on the UI thread.
		if(isStartGCM){
			new GCMRegisterTask().execute();
		}
		
		if(isSetGCM){
			GzUtil.ShowLogD("baseActivity", "before resetGCMListener");
			resetGCMListener();
			GzUtil.ShowLogD("baseActivity", "after resetGCMListener");
		}
		
		// With neither flag set, the receiver gets a listener that ignores every result.
		if(!isSetGCM && !isStartGCM){
			dummyGCMListener();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		GzUtil.ShowLogD("baseActivity", "onDestroy");
		// STATUS_APP is shared by all subclasses; if another activity has already resumed, its
		// RESUME_APP state is kept rather than overwritten.
		if(GzData.STATUS_APP != GzData.RESUME_APP){
			GzData.STATUS_APP = GzData.DESTORY_APP;
		}
		super.onDestroy();
	}

	@Override
	public void startActivity(Intent intent) {
		// Marking the launch before delegating keeps the following onPause from flagging the app
		// as paused; the other launch helpers set the flag for the same reason.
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
	}
	
	protected void startMoreGames(Context context, String _url) {
		isStartActivity = true;
		GzUtil.startMoreGames(context, _url);
	}
	
	protected void startMoreGames(Context context, String _url, float _matchWidth, float _matchHeight) {
		isStartActivity = true;
		GzUtil.startMoreGames(context, _url, _matchWidth, _matchHeight);
	}

	protected void startMoreGames(Context context, int _appid, GAME_TYPE tab, P_TYPE p_type, GAME_TYPE hidden_tab) {
		isStartActivity = true;

		String _url = "";
		String _baseUrl = "";
		// The test flag only switches the host; the path and query stay the same.
		if (GzUtil.isMoregamesTest) {
			_baseUrl = "http://dev.moregames.example";
		} else {
			_baseUrl = "http://ad.moregames.example";
		}

		// Only "ko" gets lang=ko, and every other language uses lang=en. A hidden_tab value of -1
		// drops that parameter, e.g. app 5, tab 1, p_type 2 gives
		// app_id=5&tab=1&openurl=openURL&check_yn=y&p_type=2.
		if (GzAppData.getGzBasicData(context).getLanguage().equals("ko")) {
			if (hidden_tab.value() == -1) {
				_url = String.format(_baseUrl + "/aplatform/static/applist.php?lang=ko&app_id=%d&tab=%d&openurl=openURL&check_yn=y&p_type=%d",
						_appid, tab.value(), p_type.value());
			} else {
				_url = String.format(_baseUrl + "/aplatform/static/applist.php?lang=ko&app_id=%d&tab=%d&openurl=openURL&hidden_tab=%d&check_yn=y&p_type=%d",
						_appid, tab.value(), hidden_tab.value(), p_type.value());
			}
		} else {
			if (hidden_tab.value() == -1) {
				_url = String.format(_baseUrl + "/aplatform/static/applist.php?lang=en&app_id=%d&tab=%d&openurl=openURL&check_yn=y&p_type=%d",
						_appid, tab.value(), p_type.value());
			} else {
				_url = String.format(_baseUrl + "/aplatform/static/applist.php?lang=en&app_id=%d&tab=%d&openurl=openURL&hidden_tab=%d&check_yn=y&p_type=%d",
						_appid, tab.value(), hidden_tab.value(), p_type.value());
			}
		}

		GzUtil.startMoreGames(context, _url);
	}
	
	protected void startMoreGames(Context context, int _appid, GAME_TYPE tab, P_TYPE p_type) {
		// Passes GZ_GAME_TYPE_NOTHING, so whether hidden_tab appears in the URL depends on that
		// constant's value().
		startMoreGames(context, _appid, tab, p_type, GAME_TYPE.GZ_GAME_TYPE_NOTHING);
	}

	
	/**
	 * Builds the same URL as the five-argument overload, then also passes the match width and
	 * height to GzUtil.startMoreGames.
	 */
	protected void startMoreGames(Context context, int _appid, GAME_TYPE tab, P_TYPE p_type, GAME_TYPE hidden_tab, float _matchWidth, float _matchHeight) {
		isStartActivity = true;
	
		String _url = "";
		String _baseUrl = "";
		if (GzUtil.isMoregamesTest) {
			_baseUrl = "http://dev.moregames.example";
		} else {
			_baseUrl = "http://ad.moregames.example";
		}
		
		if (GzAppData.getGzBasicData(context).getLanguage().equals("ko")) {
			if (hidden_tab.value() == -1) {
				_url = String.format(_baseUrl + "/aplatform/static/applist.php?lang=ko&app_id=%d&tab=%d&openurl=openURL&check_yn=y&p_type=%d",
						_appid, tab.value(), p_type.value());
			} else {
				_url = String.format(_baseUrl + "/aplatform/static/applist.php?lang=ko&app_id=%d&tab=%d&openurl=openURL&hidden_tab=%d&check_yn=y&p_type=%d",
						_appid, tab.value(), hidden_tab.value(), p_type.value());
			}
		} else {
			if (hidden_tab.value() == -1) {
				_url = String.format(_baseUrl + "/aplatform/static/applist.php?lang=en&app_id=%d&tab=%d&openurl=openURL&check_yn=y&p_type=%d",
						_appid, tab.value(), p_type.value());
			} else {
				_url = String.format(_baseUrl + "/aplatform/static/applist.php?lang=en&app_id=%d&tab=%d&openurl=openURL&hidden_tab=%d&check_yn=y&p_type=%d",
						_appid, tab.value(), hidden_tab.value(), p_type.value());
			}
		}
		
		GzUtil.startMoreGames(context, _url, _matchWidth, _matchHeight);
	}
	
	protected void startMoreGames(Context context, int _appid, GAME_TYPE tab, P_TYPE p_type, float _matchWidth, float _matchHeight) {
		startMoreGames(context, _appid, tab, p_type, GAME_TYPE.GZ_GAME_TYPE_NOTHING, _matchWidth, _matchHeight);
	}
	
	@SuppressWarnings("static-access")
	protected void purchase(Context context, boolean isForTest, String pdata) throws GzMisMatchProviderException {
		isStartActivity = true;
		GzUtil.purchase(context, isForTest, pdata);
	}
	
	@SuppressWarnings("static-access")
	protected void purchase(Context context, boolean isForTest, String... pdatas) throws GzMisMatchProviderException {
		isStartActivity = true;
		GzUtil.purchase(context, isForTest, pdatas);
	}
	
	/**
	 * Records only the ID and both flags; registration starts at the next onResume, so calling
	 * this before the activity resumes lets it run on that resume.
	 */
	protected void startGCMService(String consumerID){
		isStartGCM = true;
		isSetGCM = true;
		reg_id = consumerID;
	}
	
	private void resetGCMListener(){
		final GzBaseActivity activity = this;
		// Results go to onGetGCMInApp, which subclasses override; the base version ignores them.
		GCMReceiver.setOnReceiveResultListener(new OnReceiveResultListener() {
			
			@Override
			public void OnReceiveResult(int status, String msg) {
				activity.onGetGCMInApp(status, msg);
				GzUtil.ShowLogD("receiveResult", "receiveReult : " + status );
			}
		});
	}
	
	private void dummyGCMListener(){
		final GzGCMListener gcm_app_listener = new GzGCMListener() {
			
			@Override
			public void onGetGCMInApp(int appStatus, String msg) {
				
			}
		};
		GCMReceiver.setOnReceiveResultListener(new OnReceiveResultListener() {
			
			@Override
			public void OnReceiveResult(int status, String msg) {
				gcm_app_listener.onGetGCMInApp(status, msg);
				GzUtil.ShowLogD("receiveResult", "receiveReult : " + status );
			}
		});
	}

	/**
	 * Default does nothing; a subclass overrides it to handle push results while it is resumed
	 * with GCM set.
	 */
	@Override
	public void onGetGCMInApp(int appStatus, String msg) {
		
	}
	
	/**
	 * Loops on the GCM status until it is decided. Allowed installs the listener and requests
	 * registration with reg_id, disallowed just stops, and a null GzData.mGzUtil also stops the
	 * loop. Any other status keeps it running.
	 */
	class GCMRegisterTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			GzUtil.ShowLogD("GzBaseActivity", "isStartGCM : " + isStartGCM);
			// GCM 허용 여부가 정해질 때까지 대기
			while(isStartGCM){
				if(GzData.mGzUtil == null){
					isStartGCM = false;
				}
				else{
					if(GzData.getGCM_STATUS() == GzData.GCM_ALLOW || GzData.getGCM_STATUS() == GzData.GCM_ALLOWED){
						// This runs on the background thread, so here the receiver listener is
						// replaced off the UI thread.
						resetGCMListener();
						GzData.mGzUtil.getRegistrationId(reg_id);
						isStartGCM = false;
					}
					else if(GzData.getGCM_STATUS() == GzData.GCM_DONTALLOW || GzData.getGCM_STATUS() == GzData.GCM_DIDNTALLOW){
						isStartGCM = false;
					}
				}
			}
			return null;
		}
	}
}
