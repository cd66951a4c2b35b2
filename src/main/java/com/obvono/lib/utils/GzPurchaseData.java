/*
 * Stores one product catalogue: application IDs plus a map from each product data key to its
 * product ID, and also to a product name in the five-argument form. The four static fields are
 * slots for shared instances.
 */
package com.obvono.lib.utils;

import java.util.HashMap;

public class GzPurchaseData {
	public static GzPurchaseData purchase_skt;
	public static GzPurchaseData purchase_kt;
	public static GzPurchaseData purchase_lgt;
	public static GzPurchaseData purchase_mk;
	
	private String AID;
	private String ArmID;
	private String TID;
	private String[] PDATA;
	private HashMap<String, String> PID = new HashMap<String, String>();
	private HashMap<String, String> PNAME = new HashMap<String, String>();
	
	/**
	 * Every constructor keys pID[i] by pDATA[i], so pID must be at least as long as pDATA or the
	 * loop throws ArrayIndexOutOfBoundsException; a repeated pDATA value keeps the last ID.
	 */
	public GzPurchaseData(String armID, String aID, String[] pID, String[] pDATA) {
		ArmID = armID;
		AID = aID;
		PDATA = pDATA;
		for(int i = 0; i < PDATA.length; i++) {
			PID.put(PDATA[i], pID[i]);
		}
	}
	       
	public GzPurchaseData(String aID, String tID, String[] pID, String[] pNAME, String[] pDATA) {
		AID = aID;
		TID = tID;
		PDATA = pDATA;
		for(int i = 0; i < PDATA.length; i++) {
			PID.put(PDATA[i], pID[i]);
			PNAME.put(PDATA[i], pNAME[i]);
		}
	}
	
	public GzPurchaseData(String aID, String[] pID, String[] pDATA) {
		AID = aID;
		PDATA = pDATA;
		for(int i = 0; i < PDATA.length; i++) {
			PID.put(PDATA[i], pID[i]);
		}
	}

	public GzPurchaseData(String[] pID, String[] pDATA) {
		PDATA = pDATA;
		for(int i = 0; i < PDATA.length; i++) {
			PID.put(PDATA[i], pID[i]);
		}
	}

	public String getPID(String pDATA) {
		return PID.get(pDATA);  //파라메터로 들어온 pDATA 값에 따라 PID값 Return
	}
	
	/**
	 * PNAME is filled only by the five-argument constructor, so instances built any other way
	 * return null here.
	 */
	public String getPNAME(String pDATA) {
		return PNAME.get(pDATA);  //파라메터로 들어온 pDATA 값에 따라 PNAME값 Return
	}
	
	public String getAID() {
		return AID;
	}
	
	/**
	 * Falls back to AID when no Arm ID was given, which holds for every constructor except the
	 * first.
	 */
	public String getArmID(){
		return ArmID!=null?ArmID:AID;
	}
	
	public String getTID(){
		return TID;
	}
}
