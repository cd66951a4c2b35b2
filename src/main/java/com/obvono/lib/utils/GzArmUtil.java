/*
 * Selects one of four app-verification back ends from a numeric provider code (16, 17, 18 or 19),
 * runs it, and reports the outcome through a GzArmResultListener as a state, a code and a message.
 * Several constructors derive the code from the package name suffix or take it directly. They may
 * also store purchase data in GzPurchaseData's static fields and pick the ID to verify. Every
 * constructor writes the code into the global GzData.SELECTED_PROVIDER and creates only the object
 * that back end needs. setExcuteArm must be called after construction. For codes 16 and 18 the
 * result arrives later through the callback built by getListener; code 17 verifies synchronously;
 * code 19 uses the Google Play licensing library.
 */
package com.obvono.lib.utils;

import android.content.Context;
import android.os.Handler;

import com.obvono.lib.listeners.GzArmResultListener;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.kt.olleh.protection.ProtectionService;
import com.lgt.arm.LGUArmListener;
import com.lgt.arm.LGUArmManager;
import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;

import java.util.HashMap;

public class GzArmUtil {
	
	/**
	 * Holds 16, 17, 18 or 19, or 0 when no suffix matched; a 0 makes setExcuteArm do nothing.
	 */
	private int NetWorkProvider;
	
	// 네이트단말용 (ATC ARM Plugin)
	 private ArmManager sktArm;

	// LGT 단말용 (ARMDroidPlugin)
	private LGUArmManager lgtArm;
	
	// KTF 단말용 (F-Armour)
	private ProtectionService protectionService;
	
	/**
	 * Holds the last callback object built by getListener, so the back end's listener stays
	 * referenced.
	 */
	private Object listener = null;
	private Context context = null;
	private GzAppData _appData;
	private GzArmResultListener resultListener = null;
	
	/**
	 * The ID passed on by setExcuteArm(listener). Only the map and two-string constructors set it;
	 * otherwise it stays null.
	 */
	private String ArmID;
	
	// 구글 라이선싱용
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private LicenseCheckerCallback m_LicenseCheckerCallback;
	private LicenseChecker m_Checker;
	
	
	private String allow_str = "Allow the user access";
	private String dontallow_str = "Don't allow the user access";
	private String allowerror_str = "Application error: %1$s";
		
	private Handler myHandler;

	// Provider is picked from the package name suffix (_S, _L, _K, _G)
	public GzArmUtil(Context context) {
		// The checks run in order, so a package name containing both "_S" and "_L" resolves to 16.
		this.context = context;
		_appData = GzAppData.getGzBasicData(context);
		
		// This local value is copied into the field and into the global only after every suffix
		// test has run.
		int NetWorkProvider = 0;
		
		String ProviderName = _appData.getPackageName();
		if(ProviderName.contains("_S")) 
		{
			NetWorkProvider = 16;
		}
		else if(ProviderName.contains("_L"))
		{
			NetWorkProvider = 18;
		}
		else if(ProviderName.contains("_K"))
		{
			NetWorkProvider = 17;
		}
		else if(ProviderName.contains("_G"))
		{
			NetWorkProvider = 19;
		}
		
		this.NetWorkProvider = NetWorkProvider;
		GzData.SELECTED_PROVIDER = NetWorkProvider;
		
		if(NetWorkProvider == 16) 
		{
			sktArm = new ArmManager(context);			
		}	
		else if(NetWorkProvider == 17)
		{
			listener = null;
		}
		else if(NetWorkProvider == 18)
		{
			lgtArm =  new LGUArmManager(context);
		}
		else if(NetWorkProvider == 19)
		{
			myHandler = new Handler();
		}
	}

	/**
	 * Uses the given code as is and leaves ArmID null, so callers should pass the ID to
	 * setExcuteArm(String, listener).
	 */
	public GzArmUtil(Context context, int NetWorkProvider) {
		this.context = context;
		this.NetWorkProvider = NetWorkProvider;
		this._appData = GzAppData.getGzBasicData(context);
		
		GzData.SELECTED_PROVIDER = NetWorkProvider;
		
		if(NetWorkProvider == 16)
		{
			sktArm = new ArmManager(context);			
		}	
		else if(NetWorkProvider == 17)
		{
			listener = null;
		}
		else if(NetWorkProvider == 18)
		{
			lgtArm =  new LGUArmManager(context);
		}
		else if(NetWorkProvider == 19)
		{
			myHandler = new Handler();
		}
	}

	
	/**
	 * The map must hold an entry for the chosen code; for 16 and 18 a missing entry makes getArmID
	 * throw NullPointerException.
	 */
	public GzArmUtil(Context context, int NetWorkProvider, HashMap<Integer, GzPurchaseData> gz_Purchase) {
		this.context = context;
		this.NetWorkProvider = NetWorkProvider;
		this._appData = GzAppData.getGzBasicData(context);	
		
		GzData.SELECTED_PROVIDER = NetWorkProvider;
		
		if(NetWorkProvider == 16)
		{
			GzPurchaseData.purchase_skt = gz_Purchase.get(16);
			ArmID = GzPurchaseData.purchase_skt.getArmID();
			
			sktArm = new ArmManager(context);			
		}	
		else if(NetWorkProvider == 17) // 17
		{
			GzPurchaseData.purchase_kt = gz_Purchase.get(17);
			ArmID = "";
			
			listener = null;
		}
		else if(NetWorkProvider == 18)
		{
			GzPurchaseData.purchase_lgt = gz_Purchase.get(18);
			ArmID = GzPurchaseData.purchase_lgt.getArmID();
			
			lgtArm =  new LGUArmManager(context);
		}
		else if(NetWorkProvider == 19)
		{
			GzPurchaseData.purchase_mk = gz_Purchase.get(19);
			ArmID = "";
			
			myHandler = new Handler();
		}
	}
	
	/**
	 * The provider comes from the package suffix, and ArmID is taken from sktAID for 16 or from
	 * lgtID for 18.
	 */
	public GzArmUtil(Context context, String sktAID, String lgtID) { 
		this.context = context;
		_appData = GzAppData.getGzBasicData(context);	
		
		int NetWorkProvider = 0;		
		
		String ProviderName = _appData.getPackageName();
		if(ProviderName.contains("_S")) 
		{
			NetWorkProvider = 16;
			ArmID = sktAID;
		}
		else if(ProviderName.contains("_L"))
		{
			NetWorkProvider = 18;
			ArmID = lgtID;
		}
		else if(ProviderName.contains("_K"))
		{
			NetWorkProvider = 17;
			ArmID = "";
		}
		else if(ProviderName.contains("_G"))
		{
			NetWorkProvider = 19;
			ArmID = "";
		}
		
		this.NetWorkProvider = NetWorkProvider;
		GzData.SELECTED_PROVIDER = NetWorkProvider;
		
		if(NetWorkProvider == 16) 
		{
			sktArm = new ArmManager(context);			
		}	
		else if(NetWorkProvider == 17) // 17
		{
			listener = null;
		}
		else if(NetWorkProvider == 18)
		{
			lgtArm =  new LGUArmManager(context);
		}
		else if(NetWorkProvider == 19)
		{
			myHandler = new Handler();
		}
	}
	
	/**
	 * Derives the provider from the suffix like the one-argument constructor, and takes ArmID from
	 * the matching purchase entry in the map.
	 */
	public GzArmUtil(Context context, HashMap<Integer, GzPurchaseData> gz_Purchase) { 
		this.context = context;
		_appData = GzAppData.getGzBasicData(context);	
		
		int NetWorkProvider = 0;		
		
		String ProviderName = _appData.getPackageName();
		if(ProviderName.contains("_S")) 
		{
			NetWorkProvider = 16;
			GzPurchaseData.purchase_skt = gz_Purchase.get(16);
			ArmID = GzPurchaseData.purchase_skt.getArmID();
		}
		else if(ProviderName.contains("_L"))
		{
			NetWorkProvider = 18;
			GzPurchaseData.purchase_lgt = gz_Purchase.get(18);
			ArmID = GzPurchaseData.purchase_lgt.getArmID();
		}
		else if(ProviderName.contains("_K"))
		{
			NetWorkProvider = 17;
			GzPurchaseData.purchase_kt = gz_Purchase.get(17);
			ArmID = "";
		}
		else if(ProviderName.contains("_G"))
		{
			NetWorkProvider = 19;
			GzPurchaseData.purchase_mk = gz_Purchase.get(19);
			ArmID = "";
		}
		
		this.NetWorkProvider = NetWorkProvider;
		GzData.SELECTED_PROVIDER = NetWorkProvider;
		
		if(NetWorkProvider == 16) 
		{
			sktArm = new ArmManager(context);			
		}	
		else if(NetWorkProvider == 17) // 17
		{
			listener = null;
		}
		else if(NetWorkProvider == 18)
		{
			lgtArm =  new LGUArmManager(context);
		}
		else if(NetWorkProvider == 19)
		{
			myHandler = new Handler();
		}
	}
	
	public void setGooglePubKey(String play_pubkey) 
	{
		GzUtil.setGooglePlayPublicKey(play_pubkey);
	}
	
	public String getGooglePubKey() 
	{	
		return GzUtil.getGooglePlayPublicKey();
	}

	public void setExcuteArm(String AID, GzArmResultListener gzlistener) 
	{
		// Stored before dispatch, because every back end reports through this field.
		resultListener = gzlistener;
		if(NetWorkProvider == 16) 
		{
			// The listener is attached before execution so that the asynchronous result has a
			// callback to reach.
			sktArm.setArmListener( (ArmListener)getListener(NetWorkProvider));
			
			sktArm.ARM_Plugin_ExecuteARM(AID);
		}	
		else if(NetWorkProvider == 17)
		{
			protectionService = ProtectionService.getProtection();
			
			// KT verification runs synchronously and reports through resultListener
			getListener(NetWorkProvider);
		}
		else if(NetWorkProvider == 18)
		{
			lgtArm.setArmListener((LGUArmListener) getListener(NetWorkProvider));
			
			try {
				lgtArm.ARM_Plugin_ExecuteARM(AID);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(NetWorkProvider == 19)
		{
			m_LicenseCheckerCallback = new MyLicenseCheckerCallback();
			String deviceId = _appData.getDeviceID();
			
			m_Checker = new LicenseChecker(context, 
					new ServerManagedPolicy(context, new AESObfuscator(SALT, _appData.getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
			m_Checker.checkAccess(m_LicenseCheckerCallback);
		}
	}
	
	public void setExcuteArm(GzArmResultListener gvlistener)
	{
		// Passes the stored ArmID, which is null unless a constructor set it.
		setExcuteArm(ArmID, gvlistener);
	}
	
	/**
	 * For 16 and 18 this builds and returns a callback. For 17 it runs the verification right
	 * away, reports the result and returns null.
	 */
	private Object getListener(int NetWorkProvider) {
		Object ownerListener = null;

		if(NetWorkProvider == 16) 
		{
			ownerListener = new ArmListener() { 
				public void onArmResult() 
				{ 
					int resultState = 0;
					// States 1, 3 and 20 pass through unchanged; any other network state is
					// reported as 0.
					switch(sktArm.nNetState)
					{ 
						case 1:	
							// 통신 구동완료
							resultState = 1;
							break; 
						case 3:
							resultState = 3;
							break;
						case 20: 
							resultState = 20;
							break; 
					} 
					resultListener.onGetResult(resultState, sktArm.nResCode, sktArm.sResMsg);
				} }; 
			listener = ownerListener;
			
		}
		else if(NetWorkProvider == 17)
		{
			// If verifyApp throws, ret stays -5. An Exception reports state 20, and any other
			// Throwable reports state 3.
			int ret = -5;
			int resultState = 1;
			
			try {	
				ret = protectionService.verifyApp(context);
			} catch (Exception e) 
			{ 		
				resultState = 20;
				e.printStackTrace();
			} catch (Throwable e) 
			{		
				resultState = 3;
				e.printStackTrace();
			}
			
			// The text lookup follows the return code, so a thrown call reports the -5 text.
			String resultRet = getReslutText(ret); 	
			resultListener.onGetResult(resultState, ret, resultRet);
		}
		else if(NetWorkProvider == 18)
		{
			ownerListener = new LGUArmListener() { 
				public void onArmResult() 
				{ 
					int resultState = 0;
					// Network state 2 maps to 20 and any unlisted state to 0, so callers see the
					// same state scale as in case 16.
					switch(lgtArm.netState)
					{ 
						case 1:	
							// 통신 구동완료
							resultState = 1;
							break; 
						case 2: 
							resultState = 20;
							break; 
						case 3:
							resultState = 3;
							break;
					} 
					resultListener.onGetResult(resultState, lgtArm.resCode, lgtArm.resMsg);
				} };
			listener = ownerListener;
		}
		return ownerListener;
	}
	
	/**
	 * Turns licensing outcomes into listener calls: allow reports state 1, while dontAllow and
	 * applicationError report state 20.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		private void getEvent(int event, int result, String resultStr) {
			resultListener.onGetResult(event, result, resultStr);
		}

		public void allow(int reason) {
			getEvent(1, reason, allow_str);
		}

		public void dontAllow(int reason) {
			getEvent(20, reason, dontallow_str);
		}

		public void applicationError(int errorCode) {
			// For example, error code 3 gives "Application error: 3".
			String result = String.format(allowerror_str, errorCode);
			getEvent(20, errorCode, result);
		}
	}
	
	/**
	 * Maps the codes 0 through -5 to fixed messages; any other code gives an empty string.
	 */
	private String getReslutText(int ret) 
	{
		String resultRet = "";
		switch(ret)
		{ 
			// 정상
			case 0: 
				resultRet = "정상";
				break;
			case -1: 
				resultRet = "불법 복제 앱";
				break;
			case -2:
				resultRet = "잘못된 Context";
				break;
			case -3: 
				resultRet = "올레 마켓 설치 안됨";
				break;
			case -4:
				resultRet = "불법 복제 기능 초기화 중";
				break;
			// Unknown Error
			case -5:
				resultRet = "알 수 없는 오류";
				break;
		}
		return resultRet;
	} 
}
