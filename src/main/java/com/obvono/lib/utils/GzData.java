/*
 * Holds the library's shared constants and a few mutable statics: preference key names, live and
 * test server base addresses, request and result codes, carrier provider codes and small enums.
 * The mutable statics (mGzUtil, gz_gcm_listener, SELECTED_PROVIDER and the GCM status) are
 * process-wide, so whichever code assigns them changes what every reader sees. getProvider turns
 * SELECTED_PROVIDER into a provider string and refuses to run until it has been set.
 */
package com.obvono.lib.utils;

import com.obvono.lib.exceptions.GzMisMatchProviderException;
import com.obvono.lib.listeners.GzGCMListener;

public class GzData {
	/**
	 * Key names for values in the library's preference store; MyAlarmService and PushPopup read
	 * the icon, main class and notification message keys.
	 */
	public static final String GZ_GCM_POPUP = "GZ_GCM_POPUP";
	public static final String GZ_WAKE_TIME = "GZ_WAKE_TIME";
	public static final String GZ_PACKAGE_NAME = "GZ_PACKAGE_NAME";
	public static final String GZ_MAIN_CLASS = "GZ_MAIN_CLASS";
	public static final String GZ_TABLE_NAME = "GZ_TABLE_NAME";
	public static final String GZ_GCM_URL = "GZ_GCM_URL";
	public static final String GZ_APP_NAME = "GZ_APP_NAME";
	public static final String GZ_ICON_NAME = "GZ_ICON_NAME";
	public static final String GZ_NOTI_MSG_KO = "GZ_NOTI_MSG_KO";
	public static final String GZ_NOTI_MSG_EN = "GZ_NOTI_MSG_EN";
	
	public static final String LiveDomainName = "http://ad.live-server.example"; 
	public static final String TestDomainName = "http://dev.test-server.example"; 
	
	public static GzUtil mGzUtil = null;
	public static GzGCMListener gz_gcm_listener = null;
	public static int STATUS_APP = 0x00100003;
	public static int PAUSED_APP = 0x00100001;
	public static int RESUME_APP = 0x00100002;
	public static int DESTORY_APP = 0x00100003;
	/**
	 * Volatile so a status written on one thread is seen by others; it starts at a value that
	 * matches none of the four GCM_ constants below.
	 */
	private static volatile int GCM_STATUS = 0x00000200;
	
    public static int GCM_ALLOW = 0x00000201;
	public static int GCM_DONTALLOW = 0x00000202;
    public static int GCM_ALLOWED = 0x00000203;
	public static int GCM_DIDNTALLOW = 0x00000204;
	
	public static void setGCM_STATUS(int gcm_status) {
		GCM_STATUS = gcm_status;
	}
	
	public static int getGCM_STATUS() {
		return GCM_STATUS;
	}

	public static final int REQUEST_CODE1 = 4097;
	public static final int REQUEST_CODE2 = 4098;
	public static final int REQUEST_CODE3 = 4099;
	public static final int REQUEST_CODE4 = 4100;
	public static final int REQUEST_CODE5 = 4101;
	public static final int REQUEST_CODE6 = 4102;
	public static final int REQUEST_CODE7 = 4103;
	public static final int REQUEST_CODE8 = 4104;
	public static final int REQUEST_CODE9 = 4105;
	public static final int REQUEST_CODE10 = 4112;	
	
	public final static int RESULT_OK = 0x000100;
	public final static int RESULT_CANCEL = 0x000101;
	public final static int RESULT_ERROR = 0x000102;
	public final static int RESULT_PURCHASED_LIST_OK = 0x000103;
	public final static int RESULT_PURCHASED_LIST_ERROR = 0x000104;
	
	public static final int PROVIDER_SKT = 0x10;
	public static final int PROVIDER_KT = 0x11;
	public static final int PROVIDER_LGT = 0x12;
	public static final int PROVIDER_MK = 0x13;
	
	public static final int ForAllTest = 0x00000021;
	public static final int ForArmTest = 0x00000022;
	public static final int ForNotTest = 0x00000023;
	
	/**
	 * Zero means no provider has been chosen yet, which makes getProvider throw.
	 */
	public static int SELECTED_PROVIDER = 0;
	
	/**
	 * Maps the four PROVIDER_ codes to "skt", "olleh", "lguplus" or "market"; for example
	 * SELECTED_PROVIDER = 0x11 yields "olleh". It throws while the provider is still 0 and returns
	 * an empty string for any other unmatched value.
	 */
	public static String getProvider() throws GzMisMatchProviderException {
		if(SELECTED_PROVIDER == 0)
			throw new GzMisMatchProviderException();
		
		String retProvider = "";
		
		if(SELECTED_PROVIDER == PROVIDER_SKT)
			retProvider = "skt";
		else if(SELECTED_PROVIDER == PROVIDER_KT)
			retProvider = "olleh";
		else if(SELECTED_PROVIDER == PROVIDER_LGT)
			retProvider = "lguplus";
		else if(SELECTED_PROVIDER == PROVIDER_MK)
			retProvider = "market";
		
		return retProvider;
	}
	
	public enum SCORE_ID_TYPE {
		GZ_SCORE_ID_TYPE_ID,
		GZ_SCORE_ID_TYPE_MAC,
		GZ_SCORE_ID_TYPE_UDID;
	}
	
	/**
	 * Each constant carries a fixed integer code read through value(), so the number does not
	 * depend on declaration order; for example GZ_GAME_TYPE_ARCADE.value() is 3.
	 */
	public enum GAME_TYPE {
		GZ_GAME_TYPE_NOTHING(-1),
		GZ_GAME_TYPE_SOCIAL(1),
		GZ_GAME_TYPE_STRATEGY(2),
		GZ_GAME_TYPE_ARCADE(3);
		
		private final int value;
		private GAME_TYPE(int value) {
			this.value = value;
		}
		
		public int value() {
			return this.value;
		}
	}
	public enum P_TYPE {
		GZ_PTYPE_GOOGLE(1),
		GZ_PTYPE_SKT(2),
		GZ_PTYPE_KT(3),
		GZ_PTYPE_LGT(4);
	      
		  private final int value;
		  private P_TYPE(int value) {
		      this.value = value;
		  }
		  public int value() {  return this.value;  }
	}
	
	public enum NEWS_GRAVITY {
		LEFT,
		CENTER,
		RIGHT
	}
}
