/*
 * Runs a web-based game inside a full-screen WebView and adds a native bottom bar of eight tab
 * buttons, two badges, sounds and vibration. onCreate sizes everything from the display, builds a
 * device identifier and checks connectivity. If that fails it shows a dialog that closes the
 * activity; otherwise it builds the WebView (webViewContent) and the bar (bottomContent) and loads
 * a login page that carries an encrypted device string. The page calls back into native code
 * through the JavaScriptInterface registered as "Android" to set badge data, play sounds, open
 * intents and start purchases through WebWrapper. The WebViewClient reacts to page loads by
 * clearing badges and saving settings, and the fields isSound, isVib, isNoti and noti_data tie
 * these paths to the tab click handler. onDestroy tears down the views and audio, stores the exit
 * time and schedules an alarm for MyAlarmService.
 */
package com.obvono.fashionqueenexmk;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvono.lib.BillingService;
import com.obvono.lib.MCrypt;
import com.obvono.lib.controls.GzBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * As the intro MediaPlayer's completion listener, the activity gets onCompletion when the intro
 * track ends, and that releases the player.
 */
public class Main extends GzBaseActivity implements OnCompletionListener
{	
	/**
	 * Used only as the log tag in CheckInstallPackage.
	 */
	private static final String TAG = "BillingService";
	
	private Handler mHandler;
	private WebWrapper m_WebWrapper;
	private BillingService mBillingService;
	
	private AbsoluteLayout layout;

	private WebView webView;
	
	private ImageView backgroundImg;
	private ImageView progressImg;
	private AnimationDrawable mframeAnimation;
	
	private ImageView bottomBackground;
	private ImageButton bottomHome;
	private ImageButton bottomScience;
	private ImageButton bottomCloset;
    private ImageButton bottomBattle;
    private ImageButton bottomUnit;
    private ImageButton bottomBuilding;	
    private ImageButton bottomAliance;	
    private ImageButton bottomMojo;	
    /**
     * Divisor for the button width: each of the eight buttons is WIDTH/8 pixels wide, so WIDTH 800
     * gives 100 px buttons at x = 0, 100, …, 700; with integer division any remainder is left
     * unused at the right edge.
     */
    private int bottomButtonCnt = 8;
    
    private ImageView notiImage;
	private TextView notiLabel;
	private ImageView notiImage2;
	private TextView notiLabel2;
    
    private String serverDNS = "dev3.server.example";
	 
    private boolean isMobile=false;
    private int HEIGHT;
    private int WIDTH;
    private ClipboardManager clipboard = null;
    
    /**
     * Identity values read in onCreate and joined into the encrypted device string that
     * webViewContent sends to login.php.
     */
    TelephonyManager telManager;
    private boolean isWiFi=false;
    String phoneNum;
    String device_id;
    private boolean isWibro;
    String mac_udid;
  
    private PendingIntent pendingIntent;
    /**
     * Lets shouldOverrideUrlLoading treat the first same-host navigation differently from later
     * ones.
     */
    private boolean isFirstLoad = true;
    /**
     * Written by showSoundPlay to record that a sound was requested and the sample id it resolved
     * to (0 if the name was unknown).
     */
    private boolean isShowSoundPlay = false;
    private int showSoundPlayMp3URL = 0;
  
    /**
     * Layout tier picked in onCreate: 1 only for exactly 1024x600, 2 for at least 1200x700, 0
     * otherwise; it selects drawable variants and the bar and badge sizes.
     */
    private int type = 0;
    /**
     * Each badge has an armed flag and a label text; showData sets both, notiVisible/noti2Visible
     * consume the flag, and "0" as data means nothing to show.
     */
    private boolean isNoti = false;
    private String noti_data = "0";
    private boolean isNoti2 = false;
    private String noti_data2 = "0";
    private String device_language;
    /**
     * Pixel height of the bottom bar and side of each square badge; these defaults are always
     * overwritten by the tier choice in onCreate.
     */
    private int bottomBoxSize = 70;
    private int notiBoxSize = 42;
    private MCrypt mcrypt;
    private Handler handler;
    
    private SoundPool soundPool;
    private MediaPlayer mp;
    private SharedPreferences _pref;
    private boolean isSound;
    private boolean isVib;
    private int sound_buy_sucess;
    private int sound_effect_click;
    private int sound_effect_click2;
    private int sound_effect_fail;
    private int sound_effect_success;
    private int sound_effect_won;
    /**
     * Server number from 1 to 5, chosen at random once per onCreate.
     */
    private int randomServerDNS;
    
    /**
     * Dialog ids handled by onCreateDialog.
     */
    final int nDlgBasic = 100;
    final int nDlgPayment = 101;
    
    String AppID      = "8100ED94";
    private String sendMojo;
    private String tid;
    private int paymentData = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		
		// Keeps the display awake while this activity is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					
		// Raw pixel size of the default display at launch; every view below is placed with
		// absolute coordinates derived from these two values.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		WIDTH = display.getWidth();
		HEIGHT = display.getHeight();
		// The first tier needs an exact match, the second only lower bounds: 1280x720 gives type 2
		// (bar 93, badge 70) and 800x480 falls to type 0 (bar 58, badge 47).
		if(HEIGHT==600 && WIDTH==1024) {
			type = 1;
			bottomBoxSize = 75;
			notiBoxSize = 57;
		} 
		else if(HEIGHT>=700 && WIDTH>=1200) {
			type = 2;
			bottomBoxSize = 93;
			notiBoxSize = 70;
		}
		else {
			type = 0;
			bottomBoxSize = 58;
			notiBoxSize = 47;
		}	

		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneNum = telManager.getLine1Number();
		device_id = telManager.getDeviceId();
		// The fallback UUID is used only when both the device id and the line number are null or
		// empty; an empty device id with a phone number present stays empty.
		if((device_id == null || device_id.equals("")) && (phoneNum == null || phoneNum.equals(""))){
			if(Config.UUID!=null && !Config.UUID.equals("")){
				device_id = Config.UUID;
			}else{
				device_id = Config.getUUID(this);
			}
		}	
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		mac_udid = wifiInfo.getMacAddress();	
		// When both identifiers are missing, the rest of onCreate is skipped, so layout, webView
		// and the other views stay null; onResume and onPause null-check webView, and onDestroy
		// null-checks each view before touching layout.
		if(device_id== null && mac_udid== null){
			AlertDialog.Builder alertDialog =new AlertDialog.Builder(this);
			alertDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Main.this.finish();
				}
			});
			alertDialog.setTitle(R.string.dialog_warning);
			alertDialog.setMessage(R.string.dialog_3g_message);
			alertDialog.show();
		}else{		
			// MAC colons are removed, e.g. "aa:bb:cc" becomes "aabbcc"; a missing MAC becomes "".
			if(mac_udid== null){	mac_udid ="";		
			}else{	mac_udid = mac_udid.replace(":", "");	}
			
			// A missing number becomes the literal "0"; otherwise every non-digit is stripped,
			// e.g. "+1 555-0100" becomes "15550100".
			if(phoneNum== null || phoneNum.equals(""))	phoneNum = "0";
			else{
				phoneNum = phoneNum.replaceAll("\\D","");
			}
			
			
			// Ten loader frames; the cast assumes each resource decodes to a BitmapDrawable.
			BitmapDrawable frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_01);
			BitmapDrawable frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_02);
			BitmapDrawable frame3 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_03);
			BitmapDrawable frame4 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_04);
			BitmapDrawable frame5 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_05);
			BitmapDrawable frame6 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_06);
			BitmapDrawable frame7 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_07);
			BitmapDrawable frame8 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_08);
			BitmapDrawable frame9 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_09);
			BitmapDrawable frame10 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_10);
	    
		// 70 ms per frame over ten frames gives a 700 ms loop, repeated because one-shot is off.
		int reasonalbeDuration = 70;
		mframeAnimation = new AnimationDrawable();
		mframeAnimation.setOneShot(false) ;
		mframeAnimation.addFrame(frame1, reasonalbeDuration);
		mframeAnimation.addFrame(frame2, reasonalbeDuration);
		mframeAnimation.addFrame(frame3, reasonalbeDuration);
		mframeAnimation.addFrame(frame4, reasonalbeDuration);
		mframeAnimation.addFrame(frame5, reasonalbeDuration);
		mframeAnimation.addFrame(frame6, reasonalbeDuration);
		mframeAnimation.addFrame(frame7, reasonalbeDuration);
		mframeAnimation.addFrame(frame8, reasonalbeDuration);
		mframeAnimation.addFrame(frame9, reasonalbeDuration);
		mframeAnimation.addFrame(frame10, reasonalbeDuration);
		
		// Loads the sound pool samples before any page can ask for a sound.
		initSound();
		
		int nIntroSound = R.raw.effect_intro;

			int randomINT = new Random().nextInt(200) + 1;
			int intRandom = (randomINT % 2) + 1;
			if(intRandom==1){
			}else{
			}
			
			// nextInt(200)+1 gives 1..200, and % 5 + 1 maps that onto 1..5 with 40 values each;
			// e.g. 137 % 5 = 2, so server 3. The static Config.serverURL then feeds every page URL
			// and the host check in shouldOverrideUrlLoading.
			randomINT = new Random().nextInt(200) + 1;
			randomServerDNS = (randomINT % 5) + 1;
			Config.serverURL = "jpwar"+randomServerDNS+".server.example";
			
	        // MediaPlayer.create can return null, so the listener is attached only to a real
	        // player; playback itself starts in onResume, which follows onCreate.
	        mp = MediaPlayer.create(this, nIntroSound);
	        if(mp != null)
	        	mp.setOnCompletionListener(this);

			// An AbsoluteLayout, so each child is placed with explicit x/y pixel coordinates, and
			// children added later draw on top of earlier ones.
			layout = new AbsoluteLayout(this);
			setContentView(layout);
	       
			clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Clears the clipboard at startup; showData's copy.php branch writes to it later.
			clipboard.setText( "" );
					
			// Sound and vibration default to on when the preferences hold no value yet.
			_pref = getSharedPreferences("FashionQueen", 0);
			isSound = _pref.getBoolean("isSound", true); 
			isVib = _pref.getBoolean("isVib", true);
			
			ConnectivityManager mConnMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// getNetworkInfo can return null for the mobile type on devices without that radio,
			// and the catch then leaves isMobile false; Wi-Fi and WiMAX are null-checked instead,
			// and WiMAX counts only when fully connected.
			try{
				isMobile = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			}catch(Exception e){
				e.getStackTrace();
			}
			
			NetworkInfo wifi = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(wifi != null){
				isWiFi = wifi.isConnectedOrConnecting();
			}
			
			NetworkInfo wibro = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			if(wibro != null){
				isWibro = wibro.isConnected();
			}
			
			// With no mobile, Wi-Fi or WiMAX link the user can only quit; in that case
			// webViewContent is skipped and WebWrapper below receives a null web view.
			if(!isMobile && !isWiFi && !isWibro){
				AlertDialog.Builder alertDialog =new AlertDialog.Builder(this);
				alertDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Main.this.finish();
					}
				});
				alertDialog.setTitle(R.string.dialog_warning);
				alertDialog.setMessage(R.string.dialog_3g_message);
				alertDialog.show();
			}else{
			 
		
		    	webViewContent();
				bottomContent();
				
			}
			// Added after the web view and bar so it covers them as a splash screen until
			// onPageFinished hides it.
			backgroundImg  = new ImageView(this);
			layout.addView(backgroundImg , new AbsoluteLayout.LayoutParams(WIDTH, HEIGHT, 0, 0));
			if(type==0) backgroundImg.setBackgroundResource(R.drawable.fashionqueen_intro);
			else backgroundImg.setBackgroundResource(R.drawable.fashionqueen_introx2);
			
			progressImg  = new ImageView(this);
			progressImg.setVisibility(View.INVISIBLE);
			// A 100x100 spinner centred on screen, e.g. at (350, 190) on 800x480; it starts hidden
			// and onPageStarted shows it.
			layout.addView(progressImg , new AbsoluteLayout.LayoutParams(100, 100, (WIDTH-100)/2, (HEIGHT-100)/2));
			progressImg.setBackgroundDrawable(mframeAnimation);
			
			// WebWrapper is set up after webViewContent, so setWebView gets the instance that was
			// just built (or null on the offline path).
			m_WebWrapper = new WebWrapper(this);
			WebWrapper.getDeviceLang();
			
			m_WebWrapper.initBilling();
			m_WebWrapper.setWebView(webView);
		}
   }
	/**
	 * Builds the game WebView, sized to leave bottomBoxSize pixels for the bar, registers the
	 * "Android" bridge before the login page loads, and attaches the client that drives badges,
	 * settings and the spinner.
	 */
	private void webViewContent(){
		webView = new WebView(this);
		layout.addView(webView, new AbsoluteLayout.LayoutParams(WIDTH, HEIGHT-bottomBoxSize, 0, 0));
		
		// Only 800x480 keeps the default zoom density; every other size uses CLOSE.
		if(HEIGHT==480 && WIDTH==800){}
		else{
			webView.getSettings().setDefaultZoom(ZoomDensity.CLOSE);
		} 
		 
	
		webView.setBackgroundColor(Color.rgb(42, 21, 11));
		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
	 
		// Pages are always fetched fresh, JavaScript is needed for the Android bridge, and text
		// without a declared charset is decoded as EUC-KR.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("Euc-kr");
			
		String device_model = Build.DEVICE ;
		String device_systemName = "Android OS";
		String device_systemVersion = android.os.Build.VERSION.RELEASE;
		device_language = Locale.getDefault().getDisplayLanguage();
		// getDisplayLanguage names the language in the default locale's own language, so only a
		// Korean locale matches this name and yields "ko"; every other locale gets "en".
		if(device_language.equals("한국어")){
			device_language = "ko";
		} else {
			device_language = "en";
		}

		String manifest_versionName = "";
		try {
			manifest_versionName = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
		} catch (NameNotFoundException e1) {	    	e1.printStackTrace();	    }
		
		java.util.Date today = new java.util.Date(System.currentTimeMillis());
		
		// The timestamp in the device string uses the GMT+9 zone whatever the device's zone is, in
		// the pattern yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");			
		TimeZone zone = TimeZone.getTimeZone("GMT+9");
		date.setTimeZone(zone);
		
				
		String tempDevice_id = device_id;
		// Appends the cleaned number when one exists, e.g. id "123" and number "5550100" give
		// "123_5550100".
		if(phoneNum != "0"){
		     tempDevice_id = device_id + "_" + phoneNum;
		}
		 
		// Ten fields joined by "::" in a fixed order, from identifier and model through OS
		// version, timestamp, language, a fixed tag, app versionName, "market" and MAC; this order
		// is the format sent to login.php.
		String device = tempDevice_id 
						+ "::" + device_model 
						+ "::" + device_systemName
						+ "::" + device_systemVersion
						+ "::" + date.format(today)
						+ "::" + device_language
						+ "::" + "com.obvono.lwarex_and"
						+ "::" + manifest_versionName
						+ "::" + "market"
						+ "::" + mac_udid;
		
		String encrypted = "";
					
		mcrypt = new MCrypt();
		try {
			// The ciphertext goes out as hex; if encryption throws, encrypted stays "" and
			// login.php is still loaded with an empty device parameter.
			encrypted = MCrypt.bytesToHex(mcrypt.encrypt(device));
		} catch (Exception e) {	e.printStackTrace();	}
		  
		  webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
		  webView.loadUrl("http://"+Config.serverURL+"/lwar_and/login.php?device="+encrypted);	

		  webView.setWebViewClient(new WebViewClient() {
			  
			  // Links whose host differs from the current server open in an external viewer and
			  // return true. The first same-host link returns false, so the WebView loads it
			  // itself. Later same-host links are loaded explicitly and also return true, which
			  // keeps every game page in this WebView.
			  public boolean shouldOverrideUrlLoading(WebView view, String url) {   
				  boolean hasLoaded = false;
				  if(!Config.serverURL.equals(Uri.parse(url).getHost())){
					  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					  hasLoaded = true;
				  }else if(isFirstLoad){
					  isFirstLoad = false;
				  }else{
					  view.loadUrl(url);
					  hasLoaded = true;	
				  }
				  return hasLoaded; 
			  }
			  
			  public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				  // Matching is by substring anywhere in the URL: home.php hides the first badge,
				  // friend.php hides the second, and the other main pages change nothing here.
				  if(url.contains("home.php")){
						isNoti = false;
						noti_data = "0";
						notiImage.setVisibility(ImageView.INVISIBLE);
						notiLabel.setVisibility(ImageView.INVISIBLE);
				  }else if(url.contains("mission.php") || url.contains("closet.php") || url.contains("battle.php") || url.contains("shop.php") || url.contains("building.php")) {
				  }else if(url.contains("friend.php")){
						isNoti2 = false;
						noti_data2 = "0";
						notiImage2.setVisibility(ImageView.INVISIBLE);
						notiLabel2.setVisibility(ImageView.INVISIBLE);
				  }else if(url.contains("setting.php")){
					  // setting.php?setting_id=N&setting_value=M toggles a local option
					  if(url.length() > Config.serverURL.length()+28){
						  int setting_id = Integer.parseInt(url.substring(url.indexOf("setting_id=")+("setting_id=").length(), url.indexOf("&setting_value")));
						  int setting_value = Integer.parseInt(url.substring(url.indexOf("setting_value=")+("setting_value=").length()));
						  if(setting_id ==0){
							  if(setting_value == 0) isSound = false;
							  else isSound = true;
						  } else if(setting_id == 1){
							  if(setting_value == 0) isVib = false;
							  else isVib = true;
						  } else if(setting_id == 2){
							  if(setting_value == 0) isNoti = false;
							  else isNoti = true;
						  } else if(setting_id == 3){
							  if(setting_value == 0) isNoti2 = false;
							  else isNoti2 = true;
						  }
						  SharedPreferences.Editor editor = _pref.edit();
						  editor.putBoolean("isSound", isSound);
						  editor.putBoolean("isVib", isVib);
						  editor.putBoolean("isNoti", isNoti);
						  editor.putBoolean("isNoti2", isNoti2);
						  editor.commit();
					  }
				  }else if(url.contains("sound.php")){
					    
				  }
				  // Every page start shows and runs the spinner, whatever branch matched above.
				  mframeAnimation.start();
				  progressImg.setVisibility( View.VISIBLE);
			  }
			  
			  public void onPageFinished(WebView view, String url) {

			
				  
				  // Hides the splash for good after the first page and stops the spinner; history
				  // is cleared after every page, and onBackPressed shows the quit dialog instead,
				  // so there is no in-page back navigation.
				  backgroundImg.setVisibility(View.INVISIBLE);
				  
				  webView.clearHistory();
				  progressImg.setVisibility(View.INVISIBLE);  
				  mframeAnimation.stop();
			  }
			  
			  // Load errors are only logged.
			  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				  Log.e("test1","onReceivedError");
				  
				 
			}
		});  

	}
	
	/**
	 * Shows the first badge only when showData has armed it with data other than "0". The flag is
	 * cleared so one showData call produces one display and one vibration. The badge stays visible
	 * until a home.php page start hides it.
	 */
	private void notiVisible(String data) {
		if(isNoti && !noti_data.equals("0")) {
			isNoti = false;  
		    notiImage.setVisibility(ImageView.VISIBLE);
		    notiLabel.setText(data);
		    notiLabel.setVisibility(ImageView.VISIBLE);
		    if(isVib) {
		    		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		    		vibrator.vibrate(500);
		    		                 
		    }
		}
	}
	
	/**
	 * Same rule for the second badge; a friend.php page start hides it.
	 */
	private void noti2Visible(String data) {
		if(isNoti2 && !noti_data2.equals("0")) {
			isNoti2 = false;  
		    notiImage2.setVisibility(ImageView.VISIBLE);
		    notiLabel2.setText(data);
		    notiLabel2.setVisibility(ImageView.VISIBLE);
		    if(isVib) {
		    	Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		    	vibrator.vibrate(500);
		        
		    }
		}
	}	
	
	/**
	 * Builds the bar background and eight buttons along the bottom, then the two badges with
	 * labels on top. Button i sits at x = WIDTH/8*i; the division happens first, so WIDTH 1024
	 * gives x = 0, 128, …, 896.
	 */
	private void bottomContent() {
		
		bottomBackground = new ImageView(this);
		layout.addView(bottomBackground, new AbsoluteLayout.LayoutParams(WIDTH, bottomBoxSize, 0, HEIGHT-bottomBoxSize));
		if(type==0) bottomBackground.setBackgroundResource(R.drawable.bottom_bar);
		else if(type==1) bottomBackground.setBackgroundResource(R.drawable.bottom_barx2);
		else if(type==2) bottomBackground.setBackgroundResource(R.drawable.bottom_bar_lte);
		
		bottomHome = new ImageButton(this);
		bottomHome.setOnClickListener(ClickListener);
		layout.addView(bottomHome, new AbsoluteLayout.LayoutParams(WIDTH/bottomButtonCnt, bottomBoxSize, 0, HEIGHT-bottomBoxSize));
		if(type==0) bottomHome.setBackgroundResource(R.drawable.m_01_off);
		else if(type==1) bottomHome.setBackgroundResource(R.drawable.m_01_offx2);
		else if(type==2) bottomHome.setBackgroundResource(R.drawable.m_01_off_lte);
		
		bottomScience = new ImageButton(this);
		bottomScience.setOnClickListener(ClickListener);
		layout.addView(bottomScience, new AbsoluteLayout.LayoutParams(WIDTH/bottomButtonCnt, bottomBoxSize, WIDTH/bottomButtonCnt, HEIGHT-bottomBoxSize));
		if(type==0) bottomScience.setBackgroundResource(R.drawable.m_02_off);
		else if(type==1) bottomScience.setBackgroundResource(R.drawable.m_02_offx2);
		else if(type==2) bottomScience.setBackgroundResource(R.drawable.m_02_off_lte);
		
		bottomCloset = new ImageButton(this);
		bottomCloset.setOnClickListener(ClickListener);
		layout.addView(bottomCloset, new AbsoluteLayout.LayoutParams(WIDTH/bottomButtonCnt, bottomBoxSize, WIDTH/bottomButtonCnt*2, HEIGHT-bottomBoxSize));
		if(type==0) bottomCloset.setBackgroundResource(R.drawable.m_03_off);
		else if(type==1) bottomCloset.setBackgroundResource(R.drawable.m_03_offx2);
		else if(type==2) bottomCloset.setBackgroundResource(R.drawable.m_03_off_lte);
		
		bottomBattle = new ImageButton(this);
		bottomBattle.setOnClickListener(ClickListener);
		layout.addView(bottomBattle, new AbsoluteLayout.LayoutParams(WIDTH/bottomButtonCnt, bottomBoxSize, WIDTH/bottomButtonCnt*3, HEIGHT-bottomBoxSize));
		if(type==0) bottomBattle.setBackgroundResource(R.drawable.m_04_off);
		else if(type==1) bottomBattle.setBackgroundResource(R.drawable.m_04_offx2);
		else if(type==2) bottomBattle.setBackgroundResource(R.drawable.m_04_off_lte);
		
		bottomUnit = new ImageButton(this);
		bottomUnit.setOnClickListener(ClickListener);
		layout.addView(bottomUnit, new AbsoluteLayout.LayoutParams(WIDTH/bottomButtonCnt, bottomBoxSize, WIDTH/bottomButtonCnt*4, HEIGHT-bottomBoxSize));
		if(type==0) bottomUnit.setBackgroundResource(R.drawable.m_05_off);
		else if(type==1) bottomUnit.setBackgroundResource(R.drawable.m_05_offx2);
		else if(type==2) bottomUnit.setBackgroundResource(R.drawable.m_05_off_lte);
		
		bottomBuilding = new ImageButton(this);
		bottomBuilding.setOnClickListener(ClickListener);
		layout.addView(bottomBuilding, new AbsoluteLayout.LayoutParams(WIDTH/bottomButtonCnt, bottomBoxSize, WIDTH/bottomButtonCnt*5, HEIGHT-bottomBoxSize));
		if(type==0) bottomBuilding.setBackgroundResource(R.drawable.m_06_off);
		else if(type==1) bottomBuilding.setBackgroundResource(R.drawable.m_06_offx2);
		else if(type==2) bottomBuilding.setBackgroundResource(R.drawable.m_06_off_lte);
		
		bottomAliance = new ImageButton(this);
		bottomAliance.setOnClickListener(ClickListener);
		layout.addView(bottomAliance, new AbsoluteLayout.LayoutParams(WIDTH/bottomButtonCnt, bottomBoxSize, WIDTH/bottomButtonCnt*6, HEIGHT-bottomBoxSize));
		if(type==0) bottomAliance.setBackgroundResource(R.drawable.m_07_off);
		else if(type==1) bottomAliance.setBackgroundResource(R.drawable.m_07_offx2);
		else if(type==2) bottomAliance.setBackgroundResource(R.drawable.m_07_off_lte);
		
		bottomMojo = new ImageButton(this);
		bottomMojo.setOnClickListener(ClickListener);
		layout.addView(bottomMojo, new AbsoluteLayout.LayoutParams(WIDTH/bottomButtonCnt, bottomBoxSize, WIDTH/bottomButtonCnt*7, HEIGHT-bottomBoxSize));
		if(type==0) bottomMojo.setBackgroundResource(R.drawable.m_08_off);
		else if(type==1) bottomMojo.setBackgroundResource(R.drawable.m_08_offx2);
		else if(type==2) bottomMojo.setBackgroundResource(R.drawable.m_08_off_lte);
		
		notiImage = new ImageView(this);
		// The first badge's x is notiBoxSize*16/10 - (type+1)*2; for type 0 that is 47*16/10 = 75,
		// minus 2 = 73. Its y is two badge heights above the bottom, e.g. 480 - 94 = 386.
		layout.addView(notiImage, new AbsoluteLayout.LayoutParams(notiBoxSize, notiBoxSize, notiBoxSize*16/10-(type+1)*2, HEIGHT-notiBoxSize*2));
		if(type==0) notiImage.setBackgroundResource(R.drawable.notification_badge_01);
		else if(type==1) notiImage.setBackgroundResource(R.drawable.notification_badge_01x2);
		else if(type==2) notiImage.setBackgroundResource(R.drawable.notification_badge_01_lte);
		notiImage.setVisibility(ImageView.INVISIBLE);  
		
		notiLabel = new TextView(this);
		// The label uses the same rectangle as its badge and is added after it, so the centred
		// white text draws over the image.
		layout.addView(notiLabel, new AbsoluteLayout.LayoutParams(notiBoxSize, notiBoxSize, notiBoxSize*16/10-(type+1)*2, HEIGHT-notiBoxSize*2));
		notiLabel.setText("1");
		notiLabel.setTextColor(Color.WHITE);	
		notiLabel.setGravity(Gravity.CENTER);
		notiLabel.setVisibility(ImageView.INVISIBLE); 
		
		notiImage2 = new ImageView(this);
		// The second badge is placed three badge widths from the right edge, e.g. 800 - 47*30/10 =
		// 800 - 141 = 659 for type 0.
		layout.addView(notiImage2, new AbsoluteLayout.LayoutParams(notiBoxSize, notiBoxSize, WIDTH-notiBoxSize*30/10, HEIGHT-notiBoxSize*2));
		if(type==0) notiImage2.setBackgroundResource(R.drawable.notification_badge_01);
		else if(type==1) notiImage2.setBackgroundResource(R.drawable.notification_badge_01x2);
		else if(type==2) notiImage2.setBackgroundResource(R.drawable.notification_badge_01_lte);
		notiImage2.setVisibility(ImageView.INVISIBLE); 
		
		notiLabel2 = new TextView(this);
		layout.addView(notiLabel2, new AbsoluteLayout.LayoutParams(notiBoxSize, notiBoxSize, WIDTH-notiBoxSize*30/10, HEIGHT-notiBoxSize*2));
		notiLabel2.setText("1");
		notiLabel2.setTextColor(Color.WHITE);	
		notiLabel2.setGravity(Gravity.CENTER);
		notiLabel2.setVisibility(ImageView.INVISIBLE); 
		
	}
	
	/**
	 * Resets all eight buttons to the "off" drawable of the current tier; the click handler then
	 * turns the pressed one "on", so at most one appears selected.
	 */
	private void bottomButtonAllOff() {
		if(type==0){
			bottomHome.setBackgroundResource(R.drawable.m_01_off);
			bottomScience.setBackgroundResource(R.drawable.m_02_off);
			bottomCloset.setBackgroundResource(R.drawable.m_03_off);
			bottomBattle.setBackgroundResource(R.drawable.m_04_off);
			bottomUnit.setBackgroundResource(R.drawable.m_05_off);
			bottomBuilding.setBackgroundResource(R.drawable.m_06_off);
			bottomAliance.setBackgroundResource(R.drawable.m_07_off);
			bottomMojo.setBackgroundResource(R.drawable.m_08_off);
		}else if(type==1){
			bottomHome.setBackgroundResource(R.drawable.m_01_offx2);
			bottomScience.setBackgroundResource(R.drawable.m_02_offx2);
			bottomCloset.setBackgroundResource(R.drawable.m_03_offx2);
			bottomBattle.setBackgroundResource(R.drawable.m_04_offx2);
			bottomUnit.setBackgroundResource(R.drawable.m_05_offx2);
			bottomBuilding.setBackgroundResource(R.drawable.m_06_offx2);
			bottomAliance.setBackgroundResource(R.drawable.m_07_offx2);
			bottomMojo.setBackgroundResource(R.drawable.m_08_offx2);			

		}else if(type==2){
			bottomHome.setBackgroundResource(R.drawable.m_01_off_lte);
			bottomScience.setBackgroundResource(R.drawable.m_02_off_lte);
			bottomCloset.setBackgroundResource(R.drawable.m_03_off_lte);
			bottomBattle.setBackgroundResource(R.drawable.m_04_off_lte);
			bottomUnit.setBackgroundResource(R.drawable.m_05_off_lte);
			bottomBuilding.setBackgroundResource(R.drawable.m_06_off_lte);
			bottomAliance.setBackgroundResource(R.drawable.m_07_off_lte);
			bottomMojo.setBackgroundResource(R.drawable.m_08_off_lte);			
		}
	}
	
	/**
	 * One handler for all eight buttons: click sound if enabled, history cleared, matching page
	 * loaded, icons reset and the pressed one highlighted. Each button then offers the armed
	 * badges a chance to show. Home skips the first badge and friend skips the second, which are
	 * exactly the badges those pages hide when they start.
	 */
	private View.OnClickListener ClickListener = new View.OnClickListener() {
		public  void onClick(View v) {
			if(isSound) {
				playSound(sound_effect_click);
			}
			
			webView.clearHistory();
			if(v == bottomHome) {
				webView.loadUrl("http://"+Config.serverURL+"/lwar_and/home.php");
				bottomButtonAllOff();
				
				if(type==0) bottomHome.setBackgroundResource(R.drawable.m_01_on);
				else if(type==1) bottomHome.setBackgroundResource(R.drawable.m_01_onx2);
				else if(type==2) bottomHome.setBackgroundResource(R.drawable.m_01_on_lte);
				
				noti2Visible(noti_data2);
				
			} else if(v == bottomScience) {
				webView.loadUrl("http://"+Config.serverURL+"/lwar_and/mission.php");

				bottomButtonAllOff();

				if(type==0) bottomScience.setBackgroundResource(R.drawable.m_02_on);
				else if(type==1) bottomScience.setBackgroundResource(R.drawable.m_02_onx2);
				else if(type==2) bottomScience.setBackgroundResource(R.drawable.m_02_on_lte);

				notiVisible(noti_data);
				noti2Visible(noti_data2);
				
			} else if(v == bottomCloset) {
				webView.loadUrl("http://"+Config.serverURL+"/lwar_and/closet.php");

				bottomButtonAllOff();

				if(type==0) bottomCloset.setBackgroundResource(R.drawable.m_03_on);
				else if(type==1) bottomCloset.setBackgroundResource(R.drawable.m_03_onx2);
				else if(type==2) bottomCloset.setBackgroundResource(R.drawable.m_03_on_lte);

				notiVisible(noti_data);
				noti2Visible(noti_data2);
				
			} else if(v == bottomBattle) {
				webView.loadUrl("http://"+Config.serverURL+"/lwar_and/battle.php");

				bottomButtonAllOff(); 

				if(type==0) bottomBattle.setBackgroundResource(R.drawable.m_04_on);
				else if(type==1) bottomBattle.setBackgroundResource(R.drawable.m_04_onx2);
				else if(type==2) bottomBattle.setBackgroundResource(R.drawable.m_04_on_lte);
				
				notiVisible(noti_data);
				noti2Visible(noti_data2);
				
			} else if(v == bottomUnit) {
				webView.loadUrl("http://"+Config.serverURL+"/lwar_and/shop.php");

				bottomButtonAllOff();

				if(type==0) bottomUnit.setBackgroundResource(R.drawable.m_05_on);
				else if(type==1) bottomUnit.setBackgroundResource(R.drawable.m_05_onx2);
				else if(type==2) bottomUnit.setBackgroundResource(R.drawable.m_05_on_lte);
				
			        	
				notiVisible(noti_data);
				noti2Visible(noti_data2);
				
			} else if(v == bottomBuilding) {
				webView.loadUrl("http://"+Config.serverURL+"/lwar_and/building.php");

				bottomButtonAllOff();

				if(type==0) bottomBuilding.setBackgroundResource(R.drawable.m_06_on);
				else if(type==1) bottomBuilding.setBackgroundResource(R.drawable.m_06_onx2);
				else if(type==2) bottomBuilding.setBackgroundResource(R.drawable.m_06_on_lte);

				
			    
				notiVisible(noti_data);
				noti2Visible(noti_data2);
				
				
			} else if(v == bottomAliance) {
				webView.loadUrl("http://"+Config.serverURL+"/lwar_and/friend.php");

				bottomButtonAllOff();

				if(type==0) bottomAliance.setBackgroundResource(R.drawable.m_07_on);
				else if(type==1) bottomAliance.setBackgroundResource(R.drawable.m_07_onx2);
				else if(type==2) bottomAliance.setBackgroundResource(R.drawable.m_07_on_lte);
				
				notiVisible(noti_data);
				
			}
			else if(v == bottomMojo) {
				// The eighth tab opens its page on tab_id=2.
				webView.loadUrl("http://"+Config.serverURL+"/lwar_and/mojo.php?tab_id=2");

				bottomButtonAllOff();

				if(type==0) bottomMojo.setBackgroundResource(R.drawable.m_08_on);
				else if(type==1) bottomMojo.setBackgroundResource(R.drawable.m_08_onx2);
				else if(type==2) bottomMojo.setBackgroundResource(R.drawable.m_08_on_lte);

				notiVisible(noti_data);
				noti2Visible(noti_data2);
				
			}
			
		}
	};

	@Override
    protected void onResume() {
		super.onResume();
			// Resumes the WebView's JavaScript timers, which onPause paused.
			if(webView != null)
				webView.resumeTimers();
	     	
			// Restarts the intro music from the beginning on each resume while it is not playing;
			// once it has finished, stopMediaSound has set mp to null, so it never plays again in
			// this activity.
			if( mp != null && isSound) {
	     		if (!mp.isPlaying()){		
	     			mp.seekTo(0); 
	     			mp.start();
	     		}
			}
    }
	
	@Override
    protected void onPause() {
			super.onPause();
			// Pauses the WebView timers and the intro music while the activity is in the
			// background.
			if(webView != null)
				webView.pauseTimers();
			if(mp != null && isSound) {
				if( mp.isPlaying()) {
					mp.pause();
	     		}
			}
		
    }
	
	/**
	 * Confirms before leaving: the positive button finishes the activity and the negative one only
	 * closes the dialog.
	 */
	private void messageQuit(){
		AlertDialog.Builder alertDialog =new AlertDialog.Builder(this);
		alertDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Main.this.finish();
			}
		});
		alertDialog.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.setTitle(R.string.app_name);
		alertDialog.setMessage(R.string.quit);
		alertDialog.show();
	}
	
	@Override 
	public void onBackPressed(){
		// Back never leaves directly or navigates the WebView; it always asks through messageQuit.
		messageQuit();
		
	}
	
	/**
	 * Stops the animation, removes and nulls every view, and destroys the WebView after taking it
	 * out of the layout. It then releases both audio players and stores the exit time in
	 * milliseconds under "isOnDestoryTime". Last, it schedules the alarm, drops session cookies
	 * and calls restartPackage for this package.
	 */
	@Override
	public void onDestroy() {
    	super.onDestroy();
		if(mframeAnimation!=null){;
    		mframeAnimation.stop();
    	}		
		
		if(backgroundImg != null)
			layout.removeView(backgroundImg);
		backgroundImg = null;
		if(progressImg != null)
			layout.removeView(progressImg);
		progressImg = null;
		
		if(bottomBackground != null)
			layout.removeView(bottomBackground);
		bottomBackground = null;
		if(bottomHome != null)
			layout.removeView(bottomHome);
		bottomHome = null;
		if(bottomScience != null)
			layout.removeView(bottomScience);
		bottomScience = null;
		if(bottomCloset != null)
			layout.removeView(bottomCloset);
		bottomCloset = null;
		if(bottomBattle != null)
			layout.removeView(bottomBattle);
		bottomBattle = null;
		if(bottomUnit != null)
			layout.removeView(bottomUnit);
		bottomUnit = null;
		if(bottomBuilding != null)
			layout.removeView(bottomBuilding);
		bottomBuilding = null;
		if(bottomAliance != null)
			layout.removeView(bottomAliance);
		bottomAliance = null;
		if(bottomMojo != null)
			layout.removeView(bottomMojo);
		bottomMojo = null;
		
		if(notiImage != null)
			layout.removeView(notiImage);
		notiImage = null;
		if(notiLabel != null)
			layout.removeView(notiLabel);
		notiLabel = null;
		
		if(notiImage2 != null)
			layout.removeView(notiImage2);
		notiImage2 = null;
		if(notiLabel2 != null)
			layout.removeView(notiLabel2);
		notiLabel2 = null;		 
		
		if(webView != null) {
			layout.removeView(webView);
			webView.stopLoading();
			webView.clearView();
			webView.freeMemory();
			webView.clearHistory();
			webView.destroy();
		}
		webView = null;
		
		if(soundPool!=null) {
			soundPool.release();
		}
		soundPool = null;
		stopMediaSound();
		
		if(_pref != null){
			long isOnDestoryTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = _pref.edit();
			editor.putLong("isOnDestoryTime", isOnDestoryTime);
			editor.commit();
		}
		
		AlarmServiceOn();
		
		CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
		
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        am.restartPackage(getPackageName());
        
        System.gc();
	}
	
	// Schedules MyAlarmService to run 72 hours from now
	private void AlarmServiceOn() {
		Intent myIntent = new Intent(this, MyAlarmService.class);
		// Request code 0 with the same intent yields the same PendingIntent each time, and
		// AlarmManager.set with an equal PendingIntent replaces the earlier alarm, so only one is
		// pending after repeated exits.
		pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);
		
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		
		// 72 * 60 * 60 = 259200 seconds, added as seconds to the current time; RTC_WAKEUP fires on
		// wall-clock time and wakes the device.
		int INTERVAL_THREE_DAYS = 72 * 60 * 60;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		                calendar.add(Calendar.SECOND, INTERVAL_THREE_DAYS);
		                
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	
    /**
     * Up to 13 sounds can play at once on the music stream. Each load returns a nonzero sample id,
     * which is stored for playSound and showSoundPlay. Loading is asynchronous, so an early play
     * request may produce no sound.
     */
    private void initSound() {
    	soundPool = new SoundPool(13, AudioManager.STREAM_MUSIC, 0);
        
        sound_buy_sucess = soundPool.load(this, R.raw.buy_sucess, 1);
    	sound_effect_click = soundPool.load(this, R.raw.effect_click,1);
    	sound_effect_click2 = soundPool.load(this, R.raw.effect_click2, 1);
    	sound_effect_fail = soundPool.load(this, R.raw.effect_fail, 1);
    	sound_effect_success = soundPool.load(this, R.raw.effect_success, 1);
    	sound_effect_won = soundPool.load(this, R.raw.effect_won, 1);
	}
    
    /**
     * Plays a loaded sample once at full volume on both channels, lowest priority, normal rate; id
     * 0, which showSoundPlay uses for unknown names, is ignored.
     */
    public void playSound(int sound) {
    	if(sound != 0) {
    		soundPool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
    	}
    }
    
    /**
     * Stops, detaches and releases the intro player, then nulls it so onResume and onPause skip
     * it. Any exception, such as stop in an invalid state, is swallowed. It runs from onCompletion
     * and from onDestroy.
     */
    public void stopMediaSound() {
    	try {
    		if( mp != null ) {
    			mp.stop();
   				mp.setOnCompletionListener(null);    			
    			mp.release();    			
    			mp = null;
		 
    		}
    	} catch (Exception e) { }
	}

    @Override
	public void onCompletion(MediaPlayer mp) {
		stopMediaSound();
	}
    
	/**
	 * Managed dialogs for the two ids declared above; any other id returns null.
	 */
	@Override
    public Dialog onCreateDialog(int id) {
		Dialog dlg = null;

		switch (id) {
			case  nDlgBasic: {
				
				AlertDialog.Builder adb0 = new AlertDialog.Builder(this);
			    adb0.setTitle("기본 아이템");
				adb0.setMessage("기본 아이템 ");
				adb0.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
										
					dialog.dismiss();
					    }
				});
			    
			    dlg = adb0.create();
			 
			    break;
			}
			case nDlgPayment: {

				AlertDialog.Builder adb1 = new AlertDialog.Builder(this);
			    adb1.setTitle("유료 아이템");
				adb1.setMessage("유료 아이템 ");
				adb1.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
										
					dialog.dismiss();
				    }
				});				 
			    dlg = adb1.create();
			 
			    break;
			}
		}
		 
		return dlg;
	}
	
	
	/**
	 * Builds and shows a one-off alert with a single OK button; this overload takes strings and is
	 * separate from the activity's showDialog(int).
	 */
	private void showDialog(String title, String result) {
		AlertDialog.Builder b = new AlertDialog.Builder(Main.this);
		b.setTitle(title);
		b.setMessage(result);
		b.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		        }
		});
		b.show();
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the trimmed package name is not installed,
	 * which turns into false; either result is logged.
	 */
	public boolean CheckInstallPackage(String PackageName, String AppName) {
		try {
			
			PackageManager pm = getPackageManager();
			pm.getPackageInfo(PackageName.trim(), PackageManager.GET_META_DATA);
			Log.d(TAG, "패키지가 설치 되어 있습니다.");
			return true;
		} catch (NameNotFoundException e) {
			Log.e(TAG, "패키지가 설치 되어 있지 않습니다.");
			return false;
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result intent goes to WebWrapper first, then its static mHelper gets the request;
		// only results that helper does not claim fall through to the default handling.
		WebWrapper.setActivityResult(data);
		if (!WebWrapper.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}	
	}
	/**
	 * Bridge object exposed to page JavaScript under the name "Android"; page scripts call its
	 * public methods with string arguments.
	 */
	public class JavaScriptInterface {
        
		private String PID;
		private String paymentMoney;
		Context mContext;
       
		
        JavaScriptInterface(Context c) {
            mContext = c;
        }
        
        public void showToast(String toast) {
        	Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
        
        
        public void showAlert(String title, String message) {
	 		if(device_language == "en") {
			}
					
			// The dialog title is always the app name; the message comes from the page.
			AlertDialog.Builder alertDialog =new AlertDialog.Builder(Main.this);
			alertDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.setTitle(R.string.app_name);
			alertDialog.setMessage(message);
			alertDialog.show();
        }
        
        public void showConfirm(String title, String message, String tag) {
			// The tag packs an action and an id: e.g. "1042" gives 1042/1000 = 1 and 1042 % 1000 =
			// 42, so OK loads unit.php?disband_id=42, while "2007" loads building.php with id 7.
			// Other thousands digits do nothing on OK, and a non-numeric tag throws before the
			// dialog is built.
			final int disband_id = Integer.parseInt(tag);
			
			if(device_language == "en") {
				title = "Sell";
			}
					
			AlertDialog.Builder alertDialog =new AlertDialog.Builder(Main.this);
			alertDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(disband_id / 1000 == 1) {
						webView.loadUrl("http://"+Config.serverURL+"/lwar_and/unit.php?disband_id="+(disband_id % 1000));
					} else if(disband_id / 1000 == 2) {
						webView.loadUrl("http://"+Config.serverURL+"/lwar_and/building.php?disband_id="+(disband_id % 1000));
					}
				}
			});
			alertDialog.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.show();
        }
        
        public void showConfirm2(String title, String message) {		
			if(device_language == "en") {
				title = "Sell";
			}
					
			AlertDialog.Builder alertDialog =new AlertDialog.Builder(Main.this);
			// The positive button here only closes the dialog; the negative button closes it and
			// loads building.php with a fixed disband_id suffix.
			alertDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					webView.loadUrl("http://"+Config.serverURL+"/lwar_and/building.php?disband_id="+("?123"));
				}
			});
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.show();
        }
        
        public void showData(String location, String data) {
        	Log.e("showData", "data: " + data);
        	// Dispatches on the exact location string; each branch compares with equals, so one
        	// call triggers at most one branch.
        	if(location.equals("noti.php")) {
        		// Arms a badge and stores its text; nothing shows until the next tab tap calls
        		// notiVisible or noti2Visible.
        		isNoti = true;  
        		noti_data = data;
        	}
        	if(location.equals("noti2.php")) {
        		isNoti2 = true;  
        		noti_data2 = data;
        	}
			if(location.equals("vib.php") && isVib) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			}
			if(location.equals("copy.php")) {
				// Puts the page's text on the clipboard and echoes it in a toast.
				clipboard.setText(data);
				Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
			}
			
			if(location.equals("openURL.php")) {
				Uri uri = Uri.parse(data);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			
			if(location.equals("openURL_purchase.php")) {
					// Opens a store detail view by MIME type, passing the page data as the product
					// id extra.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
					intent.putExtra("CONTENT_TYPE", "APPLICATION");
					intent.putExtra("P_TYPE", "c");
					intent.putExtra("P_ID",data);
					startActivity(intent);
					
			}
			
			if(location.equals("openURL_mail.php")) {
				Uri uri = Uri.parse(data);
				// SENDTO with the given URI, e.g. a mailto: URI, hands off to a mail app.
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);
			}
			
			if(location.equals("payment.php")) {
				Log.e("DATA", "PAYMENT DATA : " + data);
				// Purchases go through WebWrapper; results come back through onActivityResult.
				m_WebWrapper.requestPurchase(data);
			}
        }
        
        public void showSoundPlay(String mp3) {
        	int mp3Url = 0;
        	// Maps a file name to a sample id loaded in initSound; unknown names leave 0, so
        	// nothing plays.
        	if(mp3.equals("sound_buy_sucess.wav"))
        		mp3Url = sound_buy_sucess;
        	else if(mp3.equals("sound_effect_click.wav"))
        		mp3Url = sound_effect_click;
        	else if(mp3.equals("sound_effect_click2.wav"))
        		mp3Url = sound_effect_click2;		
        	else if(mp3.equals("sound_effect_fail.wav")) {
        		mp3Url = sound_effect_fail;
        		
        		// The failure sound also vibrates when vibration is on, even if sound is off.
        		if(isVib) {
        			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        			vibrator.vibrate(500);
        		}
        	} else if(mp3.equals("sound_effect_success.wav"))
        		mp3Url = sound_effect_success;
        	else if(mp3.equals("sound_effect_won.wav"))
        		mp3Url = sound_effect_won;
        	
        	if(mp3Url != 0 && isSound)
        		playSound(mp3Url);
        	
        	isShowSoundPlay = true;
        	showSoundPlayMp3URL = mp3Url;
        }
        
        
        public void showCheckAppInstall(String CHECK_PACKAGE_NAME, String APP_NAME) {
        	int CHECK_FLAG = 0;
	    	String LAUNCH_PACKAGE = "";
        	// StringTokenizer treats each character of "/--/" as a separate delimiter, so '/' and
        	// '-' both split: "a.b/--/c.d" gives "a.b" and "c.d", and a name containing '-' would
        	// split too.
        	StringTokenizer st = new StringTokenizer(CHECK_PACKAGE_NAME, "/--/");
        	
        	while (st.hasMoreTokens()) {
        		String token = st.nextToken();
        		Log.d("D", token);
        		if(CheckInstallPackage(token, APP_NAME)) {  
        			// Counts installed packages and keeps the last installed one; with none
        			// installed, LAUNCH_PACKAGE stays "" in the install_false callback.
        			CHECK_FLAG++;
        			LAUNCH_PACKAGE = token;
        		}
        		
        	} 
        	
        	if(CHECK_FLAG>0) {
        		// Reports the result back to the page by calling its install_true or install_false
        		// function with the package and app name.
        		webView.loadUrl("javascript:install_true('"+LAUNCH_PACKAGE+"', '"+APP_NAME+"')");
        	} else {
        		webView.loadUrl("javascript:install_false('"+LAUNCH_PACKAGE+"', '"+APP_NAME+"')");
        	}
        }
        
        
        public void showLaunchApplication(String CHECK_PACKAGE_NAME) {
        
        	Log.e("showCheckAppInstall", CHECK_PACKAGE_NAME);
        	// Starts the package's launcher activity as returned by getLaunchIntentForPackage.
        	startActivity(
            getPackageManager().getLaunchIntentForPackage(CHECK_PACKAGE_NAME));
        }
    }


}
