/*
 * Logs the device in to a ranking server, then submits scores and opens leaderboard pages for one
 * rank table. getGzRankUtil must be called first: it sends an encrypted device description, stores
 * the returned arcade ID in preferences, and sets the shared GzUtil.isRankingTest flag that later
 * calls read to pick the test or live server. setRanking and showRanking return two-element string
 * arrays instead of throwing, with "error" and a message on failure.
 */
package com.obvono.lib.utils;

import android.content.Context;

import com.obvono.lib.MCrypt;

import org.json.JSONObject;

public class GzRankUtil {
	private Context mContext = null;
	private String rankTable = null;

	/**
	 * A null context marks an instance whose login failed; each public method checks it and
	 * returns an error pair.
	 */
	private GzRankUtil(Context context, String table_name) {
		this.mContext = context;
		this.rankTable = table_name;
	}

	public static GzRankUtil getGzRankUtil(Context context, int app_id,
			String RankTable, boolean isTest) {
		GzRankUtil rankUtil = null;

		try {
			GzAppData _appData = GzAppData.getGzBasicData(context);
			GzPrefData _pref = GzPrefData.getGzPreference(context);

			// Kept in a static flag, so the most recent factory call decides the server for every
			// instance.
			GzUtil.isRankingTest = isTest;
			String arcade_id = _pref.getString("gz_arcade_id", null);
			// Fields are joined with "::"; a missing stored arcade ID becomes the text "null"
			// through String.valueOf, and the system version follows "android" with no separator,
			// so version "4.4" gives "android4.4".
			String param = new StringBuilder(String.valueOf(arcade_id)).append("::")
					.append(_appData.getMacAddress()).append("::")
					.append(_appData.getDeviceID()).append("::")
					.append(_appData.getDeviceModel()).append("::").append("android")
					.append(_appData.getSystemVersion()).append("::")
					// Date 이 삽입. 하루에 한번만 param값이 달라진다.
					.append(GzUtil.todayTime("GMT+9", "yyyyMMdd")).append("::")
					.append(_appData.getPackageName()).append("::")
					.append(_appData.getLanguage()).append("::")
					.append(_appData.getAppVersion()).append("::")
					.append(_appData.getPhoneNumber()).append("::")
					.append(_appData.getDeviceModel()).append("::")
					.append(app_id).toString();

			// The parameter is encrypted with MCrypt and hex-encoded so it travels as a single
			// query value.
			MCrypt mcrypt = new MCrypt();
			String sendData = MCrypt.bytesToHex(mcrypt.encrypt(param));
			String url = "";

			if (isTest) {
				url = GzData.TestDomainName
						+ "/ap_rank/rank/login?device_android=" + sendData;
			} else {
				url = GzData.LiveDomainName
						+ "/ap_rank/rank/login?device_android=" + sendData;
			}
			GzUtil.ShowLogD("GzRankUtil", "login : " + url);
			
	        JSONObject jsonData = GzUtil.getJsonData(url);
			
			// getString throws if either key is missing, which jumps to the catch block before
			// anything is saved to preferences.
			String get_resp_type = jsonData.getString("resp_type");
			String gz_arcade_id = jsonData.getString("gz_arcade_id");
			
   			_pref.putString("gz_arcade_id", gz_arcade_id);
   			_pref.putString("resp_type", get_resp_type);
			
			rankUtil = new GzRankUtil(context, RankTable);
		} catch (Exception e) {
			rankUtil = new GzRankUtil(null, null);
			e.printStackTrace();
		}
		return rankUtil;
	}

	public String[] setRanking(GzData.SCORE_ID_TYPE id_type, String rank_type,
			String Score) {
		String[] result = null;
		if (mContext == null) {
			result = new String[] { "error", "Initialization is failed" };
			return result;
		}

		GzAppData _appData = GzAppData.getGzBasicData(mContext);
		GzPrefData _pref = GzPrefData.getGzPreference(mContext);

		try {
			String got_identifier = "";
			int type = 0;

			// The ID type is sent as a number: 1 for arcade ID, 2 for MAC address, 3 for device
			// ID; a null id_type leaves type 0 and an empty identifier.
			if (id_type == GzData.SCORE_ID_TYPE.GZ_SCORE_ID_TYPE_ID) {
				type = 1;
				got_identifier = _pref.getString("gz_arcade_id", null);
			} else if (id_type == GzData.SCORE_ID_TYPE.GZ_SCORE_ID_TYPE_MAC) {
				type = 2;
				got_identifier = _appData.getMacAddress();
			} else if (id_type == GzData.SCORE_ID_TYPE.GZ_SCORE_ID_TYPE_UDID) {
				type = 3;
				got_identifier = _appData.getDeviceID();
			}

			// For example type 2, table "t", rank_type "day", score "100" and app version "1.0"
			// encrypt the string "2::<mac>::t::day::100::1.0".
			String param = new StringBuilder().append(type).append("::")
					.append(got_identifier).append("::").append(rankTable)
					.append("::").append(rank_type).append("::").append(Score)
					.append("::").append(_appData.getAppVersion()).toString();

			MCrypt mcrypt = new MCrypt();
			String sendData = MCrypt.bytesToHex(mcrypt.encrypt(param));
			String url = "";
			if (GzUtil.isRankingTest) {
				url = GzData.TestDomainName
						+ "/ap_rank/rank/main/setRank?rank_info_android="
						+ sendData;
			} else {
				url = GzData.LiveDomainName
						+ "/ap_rank/rank/main/setRank?rank_info_android="
						+ sendData;
			}

			GzUtil.ShowLogD("GzRankUtil", "setRank : " + url);
			
	        JSONObject jsonData = GzUtil.getJsonData(url);
			
			String get_resp_type = jsonData.getString("resp_type");
			String get_result = jsonData.getString("result");

			// The server's result value comes first and resp_type second.
			result = new String[] { get_result, get_resp_type };
		} catch (Exception e) {
			result = new String[] { "error", e.getMessage() };
			e.printStackTrace();
		}
		return result;
	}

	public String[] showRanking(String rank_type) {
		String[] result = null;
		if (mContext == null) {
			result = new String[] { "error", "Initialization is failed" };
			return result;
		}
		try {
			GzPrefData _pref = GzPrefData.getGzPreference(mContext);
			GzAppData _appData = GzAppData.getGzBasicData(mContext);
			String gz_arcade_id = _pref.getString("gz_arcade_id", null);
			// With no stored arcade ID no page is opened, yet the method still falls through to
			// the success result below.
			if (gz_arcade_id == null || gz_arcade_id.length() == 0) {
				// gz_arcade_id 가 없으면 Rank를 불러올수 없다.
			} else {
				String url = "";
				if (GzUtil.isRankingTest) {
					// Path segments are concatenated as they are, without URL encoding, so table,
					// rank type and language must not contain '/' or other reserved characters.
					url = GzData.TestDomainName + "/ap_rank/rank/main/getRank/"
							+ rankTable + "/" + gz_arcade_id + "/" + rank_type
							+ "/" + _appData.getAppVersion() + "/"
							+ _appData.getLanguage();
				} else {
					url = GzData.LiveDomainName + "/ap_rank/rank/main/getRank/"
							+ rankTable + "/" + gz_arcade_id + "/" + rank_type
							+ "/" + _appData.getAppVersion() + "/"
							+ _appData.getLanguage();
				}

				GzUtil.ShowLogD("GzRankUtil", "getRank : " + url);
				GzUtil.startMoreGames(mContext, url);
			}
			result = new String[] { "success", "Initialization is success" };
		} catch (Exception e) {
			result = new String[] { "error", e.getMessage() };
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same as the one-argument form except that the width and height rates are passed on to
	 * GzUtil.startMoreGames.
	 */
	public String[] showRanking(String rank_type,
        float width_rate, float height_rate) {
		String[] result = null;
		if (mContext == null) {
			result = new String[] { "error", "Initialization is failed" };
			return result;
		}
		try {
			GzPrefData _pref = GzPrefData.getGzPreference(mContext);
			GzAppData _appData = GzAppData.getGzBasicData(mContext);
			String gz_arcade_id = _pref.getString("gz_arcade_id", null);
			if (gz_arcade_id == null || gz_arcade_id.length() == 0) {
				// gz_arcade_id 가 없으면 Rank를 불러올수 없다.
			} else {
				String url = "";
				if (GzUtil.isRankingTest) {
					url = GzData.TestDomainName + "/ap_rank/rank/main/getRank/"
							+ rankTable + "/" + gz_arcade_id + "/" + rank_type
							+ "/" + _appData.getAppVersion() + "/"
							+ _appData.getLanguage();
				} else {
					url = GzData.LiveDomainName + "/ap_rank/rank/main/getRank/"
							+ rankTable + "/" + gz_arcade_id + "/" + rank_type
							+ "/" + _appData.getAppVersion() + "/"
							+ _appData.getLanguage();
				}

				GzUtil.ShowLogD("GzRankUtil", "getRank : " + url);
				GzUtil.startMoreGames(mContext, url, width_rate, height_rate);
			}
			result = new String[] { "success", "Initialization is success" };
		} catch (Exception e) {
			result = new String[] { "error", e.getMessage() };
			e.printStackTrace();
		}
		return result;
	}
}
