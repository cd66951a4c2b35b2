package com.obvono.lib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvono.host.Platform;
import com.obvono.lib.controls.GzMoreGames;
import com.obvono.platform.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class GzRankUtilTest {
	static final String RANK = "http://dev.test-server.example/ap_rank/rank/main/setRank";
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Started for every test because some tests stop it partway through.
		PlatformServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		PlatformServer.stop();
	}

	@Test
	public void loginStoresTheArcadeIdAndRankingRuns() throws Exception {
		GzRankUtil rank = GzRankUtil.getGzRankUtil(activity, 16, "JewelBuster", true);
		GzPrefData pref = GzPrefData.getGzPreference(activity);
		String arcadeId = pref.getString("gz_arcade_id", null);
		// The login stores an arcade id prefixed "GZ" and "login" as the response type.
		assertTrue(arcadeId.startsWith("GZ"));
		assertEquals("login", pref.getString("resp_type", null));

		assertArrayEquals(new String[] { "success", "setRank" },
				rank.setRanking(GzData.SCORE_ID_TYPE.GZ_SCORE_ID_TYPE_ID, "weekly", "1200"));

		assertArrayEquals(new String[] { "success", "Initialization is success" }, rank.showRanking("weekly"));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(GzMoreGames.class.getName(), page.getComponent().getClassName());
		// The ranking page URL is getRank/game/arcade id/period/1.0/en.
		assertEquals("http://dev.test-server.example/ap_rank/rank/main/getRank/JewelBuster/" + arcadeId + "/weekly/1.0/en",
				page.getStringExtra("loadUrl"));

		rank.showRanking("daily", 0.8f, 0.9f);
		assertEquals(0.8f, shadowOf(activity).getNextStartedActivity().getFloatExtra("width_rate", 0), 0);

		// With an empty arcade id, showRanking starts no page.
		pref.putString("gz_arcade_id", "");
		rank.showRanking("weekly");
		assertNull(shadowOf(activity).getNextStartedActivity());

		PlatformServer.stop();
		// With the server down, setRanking reports "error" as its first element.
		assertEquals("error", rank.setRanking(GzData.SCORE_ID_TYPE.GZ_SCORE_ID_TYPE_ID, "weekly", "1300")[0]);
	}

	@Test
	public void loginSendsTheEncryptedDeviceString() throws Exception {
		GzRankUtil.getGzRankUtil(activity, 16, "JewelBuster", true);
		String logged = ShadowLog.getLogsForTag("GzRankUtil").get(0).msg;
		String hex = logged.substring(logged.indexOf("device_android=") + "device_android=".length());
		// The logged device string is hex of whole cipher blocks: 16 bytes give 32 hex digits.
		assertEquals(0, hex.length() % 32);
		// Fields are joined by "::". The last holds the provider passed to getGzRankUtil, and
		// field 5 holds today's date in GMT+9.
		String[] fields = Platform.decrypt(hex).split("::");
		assertEquals("null", fields[0]);
		assertEquals("android" + android.os.Build.VERSION.RELEASE, fields[4]);
		assertEquals(GzUtil.todayTime("GMT+9", "yyyyMMdd"), fields[5]);
		assertEquals("com.obvono.libtest_S", fields[6]);
		assertEquals("16", fields[fields.length - 1]);
	}

	@Test
	public void failedLoginAnswersInitializationFailed() {
		PlatformServer.stop();
		GzRankUtil rank = GzRankUtil.getGzRankUtil(activity, 16, "JewelBuster", false);
		String[] failed = { "error", "Initialization is failed" };
		assertArrayEquals(failed, rank.setRanking(GzData.SCORE_ID_TYPE.GZ_SCORE_ID_TYPE_MAC, "weekly", "1"));
		assertArrayEquals(failed, rank.showRanking("weekly"));
		assertArrayEquals(failed, rank.showRanking("weekly", 1f, 1f));
		// A failed login stores no arcade id.
		assertNull(GzPrefData.getGzPreference(activity).getString("gz_arcade_id", null));
	}

	@Test
	public void httpHelpersPostTheirParameters() throws Exception {
		// The endpoint answers "success" only when rank_info_android is sent, whether it arrives
		// in the query, a raw body, paired arrays or a map.
		assertEquals("success", GzUtil.getJsonData(RANK + "?rank_info_android=ab").getString("result"));
		assertEquals("success", GzUtil.getJsonData(RANK, "POST", "rank_info_android=ab&x=1").getString("result"));
		assertEquals("fail", GzUtil.getJsonData(RANK, "POST", new String[] { "x" }, new String[] { "1" }).getString("result"));
		assertEquals("success", GzUtil.getJsonData(RANK, new String[] { "rank_info_android" }, new String[] { "ef" }).getString("result"));
		assertEquals("fail", GzUtil.getJsonData(RANK, "x=1").getString("result"));
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("rank_info_android", "cd");
		assertEquals("success", GzUtil.getJsonData(RANK, map).getString("result"));
		JSONObject posted = GzUtil.requestHttpPostData(RANK, "POST", map);
		assertEquals("setRank", posted.getString("resp_type"));
		// A path the server does not answer gives null instead of a JSON object.
		assertNull(GzUtil.requestHttpPostData("http://dev.test-server.example/none", "POST", map));
		// sendData returns the platform's result code as a string.
		assertEquals("0000", GzUtil.sendData("device_info", "abc", "http://dev.example/aplatform/gcm/registDevice"));

		// a value with an ampersand reaches the platform whole: the login's id is computed from it
		String login = "http://dev.test-server.example/ap_rank/rank/login";
		// If the ampersand split the value, the hash and therefore the id would differ.
		String id = "GZ" + Integer.toHexString("Tom & Jerry".hashCode());
		assertEquals(id, GzUtil.getJsonData(login, new String[] { "device_android" }, new String[] { "Tom & Jerry" }).getString("gz_arcade_id"));
		map.put("device_android", "Tom & Jerry");
		assertEquals(id, GzUtil.requestHttpPostData(login, "POST", map).getString("gz_arcade_id"));
	}
}
