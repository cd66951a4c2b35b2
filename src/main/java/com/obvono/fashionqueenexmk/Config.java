package com.obvono.fashionqueenexmk;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
	// 전화번호도 IMEI도 없는 기기의 ID: 한 번 만들어 보관한다
	public static String UUID = null;

	// Main이 jpwarN 서버 중 하나로 정한다
	public static String serverURL = "jpwar1.server.example";

	public static final int RC_REQUEST = 10001;

	// Google Play 공개키 자리 (실제 키 아님). "MI"로 시작하지 않으면 Base64로 풀어서 쓴다
	public static String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA-placeholder";

	// [1] 상품 ID 접두어, [3]부터 (페이지 코드, 상품 ID, "managed" 또는 소비형) 세 개씩
	public static final String[] billingProduct = {
		"market", "com.obvono.fashionqueenexmk.mojo", "",
		"1", "com.obvono.fashionqueenexmk.mojo.0001", "consumable",
		"2", "com.obvono.fashionqueenexmk.mojo.0002", "consumable",
		"3", "com.obvono.fashionqueenexmk.closet", "managed",
	};

	public static String getUUID(Context context) {
		SharedPreferences pref = context.getSharedPreferences("FashionQueen", 0);
		UUID = pref.getString("UUID", null);
		if (UUID == null) {
			UUID = java.util.UUID.randomUUID().toString();
			pref.edit().putString("UUID", UUID).commit();
		}
		return UUID;
	}
}
