package com.obvono.fashionqueenexmk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.feelingk.iap.Base64;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class WebWrapper {
	private static final String TAG = "WebWrapper";
	private static Context m_Context = null;
	public WebView webView;
	// 폰 언어 감지
	// 디바이스 설정의 언어 (ko : 한국어, */ja : 일본어, en : 영어)
	public static String device_language = "en";

	private String tid;	
	private com.obvono.lib.MCrypt mcrypt = null;

	//사이즈 관련 정보
	public int screenWidth = 0;
	public int screenHeight = 0;
	public int screenType = 0;

	//사이즈 관련 정보
	public int screenDensity = 0;	

	//하단 메뉴 사이즈
	public int bottomBoxSize = 0;
	//알림창 사이즈 값
	public int notiBoxSize = 0;

	public String phoneNum = "0";
	public String device_id = "";	// IMEI
	public String udevice_id = "";	// IMEI + "_" + 전화번호
	public String mac_udid = "";	// MAC Addr.

	// true면 3G(이동통신망 접속상태)
	public boolean isMobile = false;
	// true면 Wifi 접속상태(false면 연결되어있지 않거나 꺼져 있음)
	public boolean isWiFi = false;
	// true면 Wibro 접속상태(false면 연결되어있지 않거나 꺼져 있음)
	public boolean isWibro = false;	

	private String sendMojo = "";
	static IabHelper mHelper;
	private static String m_purchaseData = "";
	private static String m_dataSignature = "";
	
	WebWrapper(){}
	WebWrapper(Context context) {
		initWrapper( context );
	}

	/**
	 * The PID is resolved first; only when it is non-empty are tid and sendMojo overwritten, and
	 * sendReceipt later reads both, so it must run on this same instance after this call.
	 * m_Context must be an Activity here.
	 */
	public void requestPurchase( String pid ){
		String PID = getPID(pid);
		if(PID != "") {
			tid = getTodayDate()+"_"+udevice_id;
			sendMojo = pid;
			Log.e("DATA ","++++++++++++++"+sendMojo);
			mHelper.launchPurchaseFlow((Activity)m_Context, PID, Config.RC_REQUEST,
				new WebWrapper_Billing( this ).mPurchaseFinishedListener
			);
		}else{
			Log.e(TAG, "PID is null.");
		}
	}

	public String getTodayDate(){
		Date today = new Date(System.currentTimeMillis());
	    SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
	    date.getTimeZone();		
		// The date is fixed to GMT+9, so tid and the receipt date do not change with the device's
		// time zone. The result is always eight digits, yyyyMMdd.
		TimeZone timezone = TimeZone.getTimeZone("GMT+9");
		date.setTimeZone(timezone);
	    return date.format(today);
	}
	
	/**
	 * Kept in static fields, so the last purchase intent wins; sendReceipt appends both values, so
	 * this must run before it.
	 */
	public static void setActivityResult( Intent data ){
		m_purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		m_dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");		
	}
	/**
	 * Fields are joined with "::" in a fixed order, and the second field is always empty. The
	 * receipt is sent only when the SKU appears in Config.billingProduct, and only for the first
	 * match.
	 */
	public void sendReceipt( Purchase purchase ){
		
		// 해당 상품에 대한 거래내역 송수신
		String str = tid;
		str += "::"+"::";
		str += getTodayDate()+"::";
		str += "market"+"::";
		str += sendMojo+"::";
		str += phoneNum+"::";
		str += mac_udid+"::";
		str += purchase.getOrderId();		
		str += "::"+m_purchaseData+"::";
		str += m_dataSignature;

		String result = "";
		String mPrdID = "bW9qby5waHA/cmVjZWlwdD0=";	// 난독화된 경로 (Base64)

		mcrypt = new com.obvono.lib.MCrypt("AES/CBC/NoPadding");
		// Config.billingProduct is read in groups of three from index 3: code, SKU, product type.
		// Indexes 0 to 2 are not products.
		for(int i=3; i<Config.billingProduct.length; i=i+3){
			if( purchase.getSku().equals(Config.billingProduct[i+1]) ){
				try {
					// If encryption throws, result stays empty and the URL is still loaded without
					// it.
					result = com.obvono.lib.MCrypt.bytesToHex( mcrypt.encrypt(str) );
				} catch (Exception e) {
					e.printStackTrace();
				}

				webView.loadUrl("http://" + Config.serverURL + "/lwar_and/" + Base64.decodeString(mPrdID) + result);
				Toast.makeText(m_Context.getApplicationContext(), 
						m_Context.getResources().getString(R.string.payment_request),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	public void consumeAsync( Inventory inventory ){
		for(int i=3; i<Config.billingProduct.length; i=i+3){
			// 'managed'가 아닌 상품 중 보유 중인 첫 상품만 소비
			if( !Config.billingProduct[i+2].equals("managed") ){
				if( inventory.hasPurchase(Config.billingProduct[i+1]) ){
					mHelper.consumeAsync( inventory.getPurchase(Config.billingProduct[i+1]),
						new WebWrapper_Billing( this ).mConsumeFinishedListener
					);
					break;
				}
			}
		}	
	}
	public void initBilling(){
		// Setup is asynchronous, and the inventory is queried only after it succeeds.
		mHelper = new IabHelper(m_Context, Config.BASE64_PUBLIC_KEY);
		mHelper.enableDebugLogging(false);		
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e("WebWrapper_Billing", "Problem setting up in-app billing: " + result);
					return;
				}
				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				mHelper.queryInventoryAsync( new WebWrapper_Billing( WebWrapper.this ).mGotInventoryListener);
				
			}
		});		
	}
	public void initControls(){

		if( m_Context != null )
		{
			//초기화 작업
			initBilling();
		}
	}
	public void initWrapper( Context context ){
		// m_Context is static and must be set first, since getScreenSize and getDeviceInfo use it;
		// the last call from any instance wins.
		m_Context = context;

		getScreenSize();
		getDeviceInfo();
		// An encoded public key begins with "MI", so a key that is already decoded is not decoded
		// a second time. A key shorter than two characters throws.
		if (!Config.BASE64_PUBLIC_KEY.substring(0,2).equals("MI")) {
			//난독화
			Config.BASE64_PUBLIC_KEY = Base64.decodeString(Config.BASE64_PUBLIC_KEY);
		}
	}

	/**
	 * 디바이스의 언어 셋팅에 따라 지역 설정 (한국/일본/영어) */
	public static String getDeviceLang() {
		device_language = Locale.getDefault().toString().substring(0, 2);
		return device_language;
	}

	public int makeRandom(  int min, int max ){
		// For (0, 1) this returns 0 or 1. Otherwise the range is min up to min+max-1, so (5, 10)
		// gives 5..14. A max of zero or less throws.
		if(max == 1 && min == 0){
			return new Random().nextInt(max+1) + min;
		}else{
			return new Random().nextInt(max) + min;
		}
	}
	public Context getContext(){
		return m_Context;
	}
	private void getScreenSize(){
		Display display = ((Activity)m_Context).getWindowManager().getDefaultDisplay(); 
		Point size = new Point();

		try {

			//사이즈 관리를 리플렉션로 변경
			Class<Display> c = Display.class;
			// getSize is looked up by reflection; where the call fails, the width and height
			// getters fill the point instead.
			Class<?> myPointClass = Class.forName("android.graphics.Point");
			Method newGetSize = c.getMethod("getSize",myPointClass);
			newGetSize.invoke(display , size);

		}catch(Exception e){ 
			//폴백코드
			size.x = display.getWidth();
			size.y = display.getHeight(); 
		} 

		screenWidth = size.x;
		screenHeight = size.y;	

		//height체크 해야함.
		if(screenWidth == 600 && screenHeight ==1024) {


			//소형 테블릿 사이즈 인가?
			screenType = 1;

			//레퍼런스 께서 1차 하단 버튼 사이즈 추출값 수치
			//내부 계산으로 위치 수치 설정함
			//bottombutton
			bottomBoxSize = 95; //132*95

			//굴림,글꼴 크기 조절 사이즈
			notiBoxSize = 45 ; //155,95  , 

		}else if(screenWidth >= 700 && screenHeight >= 1200) {		
			//리퍼런스께서 정리한 사이즈 정보를 참고한 대형 타블릿 모드

			//대형 테블릿 사이즈 인가?
			screenType = 2;

			//레퍼런스 께서 1차 하단 버튼 사이즈 추출값 수치
			//내부 계산으로 위치 수치 설정함
			//보통 비율 98
			bottomBoxSize = 114; //180*114

			//굴림,글꼴 크기 조절 사이즈
			notiBoxSize = 56 ; //190,112

		}else {
			//일반 폰 사이즈 640*480/32x20 720*1080 [47대이상]
			//표준적인 사이즈 정보 참고
			screenType = 0;

			//레퍼런스 께서 1차 하단 버튼 사이즈 추출값 수치
			//내부 계산으로 위치 수치 설정함
			bottomBoxSize = 76; //120*76

			//굴림,글꼴 크기 조절 사이즈
			notiBoxSize = 42 ; //145, 87

		}

		//Density체크 
		//해상도 사이즈
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		//dpi 정보
		screenDensity = metrics.densityDpi;
	}

	public void setWebView( WebView webview )
	{
		webView = webview;
	}

	private void getDeviceInfo() {
		TelephonyManager telManager = (TelephonyManager) m_Context.getSystemService(Context.TELEPHONY_SERVICE);
		phoneNum  = telManager.getLine1Number(); //전화번호 가져오기
		device_id = telManager.getDeviceId();   //디바이스 아이디 가져오기

		// An empty or null IMEI is replaced with Config.UUID.
		if( device_id == null || device_id.equals("") )
			device_id = Config.UUID;

		// WIFI/3G 상관없이 공통인 MAC ADDR.을 가져오려고 함.
		WifiManager wifiManager = (WifiManager) m_Context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		mac_udid = wifiInfo.getMacAddress();

		if( mac_udid == null ){
			mac_udid = "";
		}
		else{
			mac_udid = mac_udid.replace(":", "");
		}
		// IMEI  & MAC ADDR 모두 획득 실패시 경고 표시
		if( device_id == null && mac_udid.equals("")) {
			showAlert(R.string.dialog_warning, R.string.dialog_3g_message);
		} else {
			if( phoneNum != null && !phoneNum.equals("") ) {
				// Non-digits are stripped, so "+82-10" becomes "8210". A missing number becomes
				// "0", and udevice_id then holds the device id alone.
				phoneNum = phoneNum.replaceAll("\\D", "");
			}
			else {
				phoneNum = "0";
			}

			if( !phoneNum.equals("0") )
				udevice_id = device_id +"_"+ phoneNum;
			else
				udevice_id = device_id;
			// Network 상태 감지
			ConnectivityManager manager = (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Mpbile network
			try {
				// In a try block because getNetworkInfo may return null on a device with no mobile
				// network, and the NullPointerException is caught here.
				isMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			} catch (Exception e) { e.getStackTrace(); }

			// Wifi
			NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(info != null)
				isWiFi = info.isConnectedOrConnecting();
			// Wibro
			NetworkInfo info2 = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			if(info2 != null)
				isWibro = info2.isConnected();
		}
	}

	public void sleep( int ms ){
		
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
	public String getPID( String code ){
		Log.e("getPID", "getPID : "+code );
		String PID = "";
		// There is no break, so if a code appears twice, the last row wins.
		for(int i=3; i<Config.billingProduct.length; i=i+3){
			if (code.equals(Config.billingProduct[i])){
				PID = Config.billingProduct[i+1];
			}
		}
		if( PID == "" && !code.equals("") && Config.billingProduct[1] != "" ) {			
			// A code missing from the table is mapped to the prefix at index 1 plus a four-digit,
			// zero-padded number, so "7" gives "<prefix>.0007". A non-numeric code throws
			// NumberFormatException.
			PID = Config.billingProduct[1] + "." + String.format("%04d", Integer.parseInt(code));
		}
		return PID;
	}

	/**
	 * 현재 실행중인 앱의 이름을 문자열로 반환
	 *@return "appName"
	 */
	public String getAppName() {
		return m_Context.getResources().getString(R.string.app_name);
	}

	/**
	 * toast 한줄로 단순화.
	 *@param toast
	 */
	public void showToast(String toast){
		Toast.makeText(m_Context, toast, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int restoast){
		Toast.makeText(m_Context, m_Context.getResources().getString(restoast), Toast.LENGTH_LONG).show();
	}
	public void showToast(Context context, String toast){
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 알림창 출력 */
	public void showDialogOK(String title, String message) {
		String btnOK = "OK";
		// 폰 언어가 한국어 인경우, 버튼 '확인' 버튼으로 명시
		if (device_language.equals("ko")) {
			btnOK = "확인";
		}
		// 타이틀에 앱이름 표시
		if( title.equals("") ) {
			title = getAppName();
		}

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
		alertDialog.setPositiveButton(btnOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.show();
	}

	public void showDialogOK(String message) {
		showDialogOK("", message);
	}

	/**
	 * 다이얼로그 (메시지, 버튼2개(예, 아니오) : OnClickListener 직접 구현어야 함) */
	public void showDialogYesNo(String title, String message, DialogInterface.OnClickListener listenerYes, DialogInterface.OnClickListener listenerNo) {
		String btnOK = "Yes";
		String btnCancel = "No";
		// 폰 언어가 한국어 인경우, 버튼 '예', '아니오' 버튼으로 명시
		if (device_language.equals("ko")) {
			btnOK = "예";
			btnCancel = "아니오";
		}
		// 타이틀에 앱이름 표시
		if( title.equals("") ) {
			title = getAppName();
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
		alertDialog.setPositiveButton(btnOK, listenerYes);
		alertDialog.setNegativeButton(btnCancel, listenerNo);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.show();
	}

	public void showDialogYesNo(String message, DialogInterface.OnClickListener listenerYes, DialogInterface.OnClickListener listenerNo){
		showDialogYesNo("", message, listenerYes, listenerNo);
	}

	public void showAlert(String title, String message) {
		String btnOK;
		if (device_language.equals("ko"))
			btnOK = "확인";
		else
			btnOK = "OK";

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
		alertDialog.setPositiveButton(btnOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.show();
	}

	public void showAlertAndExit(final Activity activity, String title, String message) {
		String btnOK;
		if (device_language.equals("ko"))
			btnOK = "확인";
		else
			btnOK = "OK";

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
		alertDialog.setPositiveButton(btnOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The Activity passed in is finished, not m_Context.
				activity.finish();
			}
		});
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.show();
	}

	public void showAlertAndExit(final Activity activity, int restitle, int resmessage ) {
		String title = m_Context.getResources().getString( restitle );
		String message = m_Context.getResources().getString( resmessage );

		showAlertAndExit( activity, title, message );
	}

	public void showAlert(int restitle, int resmessage ){
		String title = m_Context.getResources().getString( restitle );
		String message = m_Context.getResources().getString( resmessage );
		showAlert( title, message );
	}

	/**
	 *URL에 붙은 param 파라미터의 값을 String으로 추출
	 *@param url url문자열
	 *@param param url문자열의 param pair key값
	 *@return "key=value" 형태에서 key=  부분을 제외한 value 문자열
	 */
	public String getParam(String url, String param)
	{
		String data = "";
		String findStr = param + "=";
		// The key is found as plain text at its first occurrence, and the value ends at the next
		// "&" or at the end of the string. For "a=1&b=x%20y" with key "b", this returns "x y".
		int len = url.indexOf(findStr);

		if (len < 0) return data;

		len += findStr.length();
		int endLen = url.indexOf("&", len);
		if (endLen < 0) endLen = url.length();
		data = url.substring(len, endLen);

		try {
			data = URLDecoder.decode(data, "utf-8");             
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();    
		}

		return data;
	}//getParam

	/*결제 헬퍼 자원 정리*/
	public void cleanUp()
	{
		// mHelper is static, so this also releases the helper for every other instance.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

}
