/*
 * Robolectric tests that drive Main, the launcher activity, as a phone and a page would. They
 * start it and read the login URL it loads, press the bottom bar, feed WebViewClient events and
 * call the JavaScriptInterface registered as "Android". They also pay through the IabHelper host,
 * and pause, destroy and wake Main by alarm. Static Config.UUID and IabHelper's paid switch are
 * reset before each test, and most tests call start() first so the fields read by reflection are
 * set.
 */
package com.obvono.fashionqueenexmk;

import static com.obvono.host.Ui.click;
import static com.obvono.host.Ui.dialog;
import static com.obvono.host.Ui.idle;
import static com.obvono.host.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.obvono.host.Platform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The consumable product of page code 1 in Config.billingProduct; owned copies are expected to
	 * be consumed at start, unlike the managed closet item.
	 */
	static final String MOJO = "com.obvono.fashionqueenexmk.mojo.0001";
	/**
	 * Parallel to PAGES: clicking BUTTONS[i] loads PAGES[i] and lights background m_(i+1)_on in
	 * two digits, so index 7, bottomMojo, loads mojo.php?tab_id=2 with m_08_on.
	 */
	static final String[] BUTTONS = { "bottomHome", "bottomScience", "bottomCloset", "bottomBattle", "bottomUnit",
			"bottomBuilding", "bottomAliance", "bottomMojo" };
	static final String[] PAGES = { "home.php", "mission.php", "closet.php", "battle.php", "shop.php", "building.php",
			"friend.php", "mojo.php?tab_id=2" };

	private ActivityController<Main> controller;
	private Main main;
	private WebView web;
	private Main.JavaScriptInterface js;

	@Before
	public void setUp() {
		// Both are static and would otherwise carry a previous test's value; paid false makes
		// purchases fail until a test turns it on.
		Config.UUID = null;
		IabHelper.setPaid(false);
		// the host's part: the phone can play the intro sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.obvono.fashionqueenexmk/" + R.raw.effect_intro),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/**
	 * setup() runs create, start and resume; idle then drains the main looper so work Main posted
	 * has run before the private webView and the object it registered as "Android" are read.
	 */
	private void start() {
		controller = Robolectric.buildActivity(Main.class).setup();
		idle();
		main = controller.get();
		web = ReflectionHelpers.getField(main, "webView");
		js = (Main.JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
	}

	/**
	 * Reads a private field of Main by name; the caller's type witness, as in
	 * this.<View>field(...), sets T, and a wrong type fails with a ClassCastException where the
	 * value is used.
	 */
	private <T> T field(String name) {
		return ReflectionHelpers.getField(main, name);
	}

	private String url() {
		return shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * Marks the host as paid and buys each sku through a fresh IabHelper with no Activity and an
	 * empty listener, then drains the looper so the purchases are recorded before Main starts;
	 * paid stays on for the rest of the test.
	 */
	private static void own(String... skus) {
		IabHelper.setPaid(true);
		IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), Config.BASE64_PUBLIC_KEY);
		for (String sku : skus) {
			helper.launchPurchaseFlow(null, sku, Config.RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
				public void onIabPurchaseFinished(IabResult result, Purchase info) {
				}
			});
		}
		idle();
	}

	/**
	 * The query reports back through a listener, so the one-element array carries the Inventory
	 * out; it is read after idle() and stays null if the listener has not run by then.
	 */
	private static Inventory inventory() {
		final Inventory[] found = new Inventory[1];
		new IabHelper(RuntimeEnvironment.getApplication(), Config.BASE64_PUBLIC_KEY)
				.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						found[0] = inv;
					}
				});
		idle();
		return found[0];
	}

	@Test
	public void startLogsInWithTheEncryptedDeviceAndConsumesOwnedItems() throws Exception {
		own(MOJO, "com.obvono.fashionqueenexmk.closet");
		start();
		// The host is one of jpwar1 to jpwar5, as Main picks the server, and the device parameter
		// is the hex of the encrypted record.
		Matcher login = Pattern.compile("http://jpwar[1-5]\\.server\\.example/lwar_and/login\\.php\\?device=([0-9a-f]+)").matcher(url());
		assertTrue(url(), login.matches());
		// The record's fields are joined by "::"; field 0 is the UUID and fields 6 to 8 are
		// package, version and the store name, which matches billingProduct[0].
		String[] device = Platform.decrypt(login.group(1)).split("::");
		assertEquals(Config.UUID, device[0]);
		assertTrue(device[0].matches("[0-9a-f-]{36}"));
		assertEquals(Config.UUID, main.getSharedPreferences("FashionQueen", 0).getString("UUID", null));
		// Clearing the cached value shows that getUUID returns the stored id rather than making a
		// new one.
		Config.UUID = null;
		assertEquals(device[0], Config.getUUID(main));
		assertEquals("com.obvono.lwarex_and", device[6]);
		assertEquals("1.0.0", device[7]);
		assertEquals("market", device[8]);

		for (String button : BUTTONS) {
			assertEquals(View.VISIBLE, this.<ImageButton>field(button).getVisibility());
		}
		assertEquals(View.INVISIBLE, this.<View>field("progressImg").getVisibility());
		assertTrue(this.<MediaPlayer>field("mp").isPlaying());

		assertFalse(inventory().hasPurchase(MOJO));
		assertTrue(inventory().hasPurchase("com.obvono.fashionqueenexmk.closet"));
	}

	@Test
	public void noNetworkWarnsAndFinishes() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		main = Robolectric.buildActivity(Main.class).setup().get();
		AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Warning", shadowOf(dialog).getTitle());
		assertEquals(main.getString(R.string.dialog_3g_message), shadowOf(dialog).getMessage());
		assertTrue(main.isFinishing());
	}

	@Test
	public void noDeviceIdWarnsFinishesAndCloses() {
		Context app = RuntimeEnvironment.getApplication();
		// A line number is set while the Wi-Fi MAC address is null; Main is expected to warn and
		// finish, and the full teardown at the end must run without throwing in that state.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("010-1234-5678");
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setMacAddress(null);
		shadowOf(wifi).setConnectionInfo(info);
		controller = Robolectric.buildActivity(Main.class).setup();
		assertEquals("Warning", shadowOf(click(AlertDialog.BUTTON_POSITIVE)).getTitle());
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void bottomBarLoadsPagesLightsItsButtonAndShowsBadges() {
		start();
		ShadowSoundPool sounds = shadowOf(ReflectionHelpers.<android.media.SoundPool>getField(main, "soundPool"));
		// The badge count is set before any button is pressed and is expected on screen once the
		// second button, bottomScience, has been clicked.
		js.showData("noti.php", "5");
		for (int i = 0; i < BUTTONS.length; i++) {
			this.<ImageButton>field(BUTTONS[i]).performClick();
			assertTrue(url(), url().endsWith("/lwar_and/" + PAGES[i]));
			for (int j = 0; j < BUTTONS.length; j++) {
				// Each button's background resource name shows which one is lit; with i = 2,
				// bottomCloset, only j = 2 gives m_03_on and every other button an _off name.
				int lit = shadowOf(this.<ImageButton>field(BUTTONS[j]).getBackground()).getCreatedFromResId();
				String name = main.getResources().getResourceEntryName(lit);
				assertEquals(String.format("m_%02d_%s", j + 1, i == j ? "on" : "off"), name);
			}
			if (i == 1) {
				assertEquals(View.VISIBLE, this.<View>field("notiImage").getVisibility());
				assertEquals("5", this.<TextView>field("notiLabel").getText().toString());
			}
		}
		assertTrue(sounds.wasResourcePlayed(R.raw.effect_click));
	}

	@Test
	public void pageEventsClearBadgesSaveSettingsAndShowTheLoader() {
		start();
		WebViewClient client = shadowOf(web).getWebViewClient();
		String server = "http://" + Config.serverURL + "/lwar_and/";
		js.showData("noti2.php", "2");
		this.<ImageButton>field("bottomHome").performClick();
		assertEquals(View.VISIBLE, this.<View>field("notiImage2").getVisibility());
		// Starting any page is expected to hide the second badge, store "0" in noti_data2 and show
		// the loader, which the matching onPageFinished hides along with the background image.
		client.onPageStarted(web, server + "friend.php", null);
		assertEquals(View.INVISIBLE, this.<View>field("notiImage2").getVisibility());
		assertEquals("0", field("noti_data2"));
		assertEquals(View.VISIBLE, this.<View>field("progressImg").getVisibility());
		client.onPageFinished(web, server + "friend.php");
		assertEquals(View.INVISIBLE, this.<View>field("progressImg").getVisibility());
		assertEquals(View.INVISIBLE, this.<View>field("backgroundImg").getVisibility());
		// a link off the game's server opens in the browser, away from the page's bridge
		assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/news"));
		assertEquals("http://elsewhere.example/news", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(url().startsWith(server));

		// setting_id 0 and 1 with value 0 are expected to save isSound and isVib as false; the
		// page start alone does it, with no finished load.
		client.onPageStarted(web, server + "setting.php?setting_id=0&setting_value=0", null);
		client.onPageStarted(web, server + "setting.php?setting_id=1&setting_value=0", null);
		assertFalse(main.getSharedPreferences("FashionQueen", 0).getBoolean("isSound", true));
		assertFalse(main.getSharedPreferences("FashionQueen", 0).getBoolean("isVib", true));
		ShadowSoundPool sounds = shadowOf(ReflectionHelpers.<android.media.SoundPool>getField(main, "soundPool"));
		// Drops plays recorded by earlier clicks, so the next check sees only the click made with
		// sound off.
		sounds.clearPlayed();
		this.<ImageButton>field("bottomHome").performClick();
		assertFalse(sounds.wasResourcePlayed(R.raw.effect_click));
	}

	@Test
	public void javascriptInterfaceRunsThePagesRequests() {
		start();
		// A phone shows the page only @JavascriptInterface methods from target 17 on; none is marked.
		assertTrue(main.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1);
		js.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		js.showAlert("t", "a message");
		assertEquals("a message", shadowOf(click(AlertDialog.BUTTON_POSITIVE)).getMessage());

		// The expected URLs show the code's first digit choosing the page and the remaining
		// digits, leading zeros dropped, giving the id: 1005 loads unit.php with 5, 2003 loads
		// building.php with 3.
		js.showConfirm("Sell", "sell it?", "1005");
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(url().endsWith("/lwar_and/unit.php?disband_id=5"));
		js.showConfirm("Sell", "sell it?", "2003");
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(url().endsWith("/lwar_and/building.php?disband_id=3"));
		js.showConfirm2("Sell", "keep it?");
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(url().endsWith("/lwar_and/building.php?disband_id=?123"));

		// showData dispatches on its first argument as a page name: copy.php fills the clipboard,
		// openURL.php starts a view of the URL, openURL_purchase.php passes the code as extra P_ID
		// and openURL_mail.php starts a SENDTO.
		js.showData("copy.php", "CODE-1");
		assertEquals("CODE-1", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		js.showData("openURL.php", "http://fashion.example/event");
		assertEquals("http://fashion.example/event", shadowOf(main).getNextStartedActivity().getDataString());
		js.showData("openURL_purchase.php", "P123");
		assertEquals("P123", shadowOf(main).getNextStartedActivity().getStringExtra("P_ID"));
		js.showData("openURL_mail.php", "mailto:help@fashion.example");
		assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());

		// The page names a wav file and the raw resource effect_won is played for it.
		js.showSoundPlay("sound_effect_won.wav");
		assertTrue(shadowOf(ReflectionHelpers.<android.media.SoundPool>getField(main, "soundPool")).wasResourcePlayed(R.raw.effect_won));

		// Candidates are joined by "/--/"; only this app is installed on the host, so the second
		// candidate is reported through install_true, and with none installed install_false gets
		// an empty package.
		js.showCheckAppInstall("com.absent.app/--/com.obvono.fashionqueenexmk", "Queen");
		assertEquals("javascript:install_true('com.obvono.fashionqueenexmk', 'Queen')", url());
		js.showCheckAppInstall("com.absent.app", "Other");
		assertEquals("javascript:install_false('', 'Other')", url());
		js.showLaunchApplication("com.obvono.fashionqueenexmk");
		assertEquals(Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paymentSendsTheEncryptedReceiptOnlyWhenPaid() throws Exception {
		start();
		String login = url();
		js.showData("payment.php", "1");
		idle();
		assertEquals(login, url());

		IabHelper.setPaid(true);
		js.showData("payment.php", new String("")); // a page's empty code, not the interned literal
		idle();
		assertEquals(login, url());
		js.showData("payment.php", "1");
		idle();
		// Once paid, code 1 buys the consumable and loads mojo.php with the encrypted receipt; its
		// record carries the store, the code and an order id, and the payment_request toast is
		// shown.
		Matcher receipt = Pattern.compile("http://" + Config.serverURL.replace(".", "\\.") + "/lwar_and/mojo\\.php\\?receipt=([0-9a-f]+)").matcher(url());
		assertTrue(url(), receipt.matches());
		String record = Platform.decrypt(receipt.group(1));
		assertTrue(record, record.contains("::market::1::0::"));
		assertTrue(record, record.contains("::order."));
		assertEquals(main.getString(R.string.payment_request), ShadowToast.getTextOfLatestToast());
		// The consumable is consumed once reported, while code 3, the managed closet item, stays
		// owned.
		assertFalse(inventory().hasPurchase(MOJO));

		js.showData("payment.php", "3");
		idle();
		assertTrue(inventory().hasPurchase("com.obvono.fashionqueenexmk.closet"));
	}

	@Test
	public void backAsksBeforeQuitting() {
		start();
		main.onBackPressed();
		AlertDialog dialog = click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(main.getString(R.string.quit), shadowOf(dialog).getMessage());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pauseStopsTheIntroSoundAndResumePlaysItAgain() {
		start();
		MediaPlayer intro = field("mp");
		shadowOf(intro).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		controller.pause();
		assertFalse(intro.isPlaying());
		controller.resume();
		assertTrue(intro.isPlaying());
	}

	private Notification alarmNotification() throws Exception {
		// Runs the alarm's service directly; its notification is expected off the main thread, so
		// await polls the manager in real time before id 7 is read.
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).size() > 0;
			}
		});
		return shadowOf(manager).getNotification(7);
	}

	@Test
	public void destroyArmsTheThreeDayAlarmWhoseNotificationOpensMain() throws Exception {
		start();
		long before = System.currentTimeMillis();
		controller.pause().stop().destroy();
		// Destroying stores the time in the isOnDestoryTime preference and arms an alarm at least
		// 72 × 3600 × 1000 = 259,200,000 ms after the test began, aimed at MyAlarmService.
		assertTrue(main.getSharedPreferences("FashionQueen", 0).getLong("isOnDestoryTime", 0) >= before);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() >= before + 72 * 3600 * 1000L);
		assertEquals(MyAlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		Notification notification = alarmNotification();
		assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("You have not accessed the game for 3 days"));
		assertEquals(Main.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "ko")
	public void alarmNotificationSpeaksKorean() throws Exception {
		assertTrue(alarmNotification().extras.getString(Notification.EXTRA_TEXT).startsWith("3일 이상 접속하지 않으셨습니다."));
	}
}
