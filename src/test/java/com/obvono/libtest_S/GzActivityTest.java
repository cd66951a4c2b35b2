package com.obvono.libtest_S;

import static com.obvono.host.Ui.dialog;
import static com.obvono.host.Ui.idle;
import static com.obvono.host.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvono.lib.BillingService;
import com.obvono.lib.InAppActivityMK;
import com.obvono.lib.controls.GzNewsButton;
import com.obvono.lib.controls.GzProgressView;
import com.obvono.lib.receiver.GCMReceiver;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;
import com.obvono.platform.PlatformServer;
import com.obvono.start.HostContacts;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GzActivityTest {
	/**
	 * A single server serves every test in the class.
	 */
	@BeforeClass
	public static void server() throws Exception {
		PlatformServer.start();
	}

	@AfterClass
	public static void stopServer() {
		PlatformServer.stop();
	}

	/**
	 * These resets undo the listener and paid state a previous test may have left behind.
	 */
	@Before
	public void host() {
		HostContacts.install();
		GCMReceiver.setOnReceiveResultListener(null);
		BillingService.setPaid(false);
	}

	@Test
	public void startShowsFirstScreenAndRefusedLicence() {
		ActivityController<GzActivity> app = Robolectric.buildActivity(GzActivity.class).setup();
		// Work posted to the main looper, such as the licence answer, runs only once it is idle.
		idle();
		GzActivity activity = app.get();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.button1).getVisibility());
		for (int id : new int[] { R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6 }) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
		ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(screen instanceof GzProgressView);
		assertTrue(screen.getChildAt(screen.getChildCount() - 1) instanceof GzNewsButton);
		// 19 is the provider chosen at start, which the lookup names "market".
		assertEquals(19, GzData.SELECTED_PROVIDER);
		String arcadeId = GzPrefData.getGzPreference(activity).getString("gz_arcade_id", null);
		assertTrue(arcadeId.startsWith("GZ"));
		// The generated id is stored in preferences and shown in a toast.
		assertEquals("gz_arcade_id : " + arcadeId, ShadowToast.getTextOfLatestToast());

		// The licence check refuses on this host, so its result dialog is the latest one.
		AlertDialog arm = dialog();
		assertEquals("MK Arm Result", shadowOf(arm).getTitle());
		assertEquals("Don't allow the user access", shadowOf(arm).getMessage());
	}

	@Test
	public void gcmDialogAnswersAreToastedAndRemembered() {
		Robolectric.buildActivity(GzActivity.class).setup();
		idle();
		// The push consent dialog is the first dialog the activity shows.
		AlertDialog gcm = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(shadowOf(gcm).getMessage().toString().contains("Push Notifications"));
		gcm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("승인!!", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		int dialogs = ShadowDialog.getShownDialogs().size();
		// A second start only needs create(); the remembered answer is toasted and no new dialog
		// appears.
		Robolectric.buildActivity(GzActivity.class).create();
		assertTrue(ShadowToast.showedToast("승인 했다!!"));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void gcmRefusalIsRememberedToo() {
		Robolectric.buildActivity(GzActivity.class).setup();
		idle();
		AlertDialog gcm = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		gcm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("승인 거부!!", ShadowToast.getTextOfLatestToast());

		Robolectric.buildActivity(GzActivity.class).create();
		assertTrue(ShadowToast.showedToast("승인 안했다!!"));
	}

	@Test
	public void destroyArmsTheReengagementAlarmInFiveSeconds() {
		ActivityController<GzActivity> app = Robolectric.buildActivity(GzActivity.class).setup();
		// before is taken ahead of destroy, so the alarm must fall within before + 5000 and now +
		// 5000 ms.
		long before = System.currentTimeMillis();
		app.pause().stop().destroy();

		Application context = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() >= before + 5000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 5000);
		Intent service = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.obvono.lib.utils.MyAlarmService", service.getComponent().getClassName());
		GzPrefData pref = GzPrefData.getGzPreference(context);
		// Destroy also stores the English reminder text for the alarm service.
		assertEquals("this game didn't start during 3 days", pref.getString(GzData.GZ_NOTI_MSG_EN, null));
	}

	@Test
	public void button1ListsPurchasesThroughTheMarketRestore() throws Exception {
		// Paid mode with one purchase made gives the restore exactly one item to report.
		BillingService.setPaid(true);
		new BillingService().requestPurchase("com.obvono.flicktraffic.iap.26", "inapp", null);
		ActivityController<GzActivity> app = Robolectric.buildActivity(GzActivity.class).setup();
		idle();
		app.get().findViewById(R.id.button1).performClick();

		Intent request = shadowOf(app.get()).getNextStartedActivityForResult().intent;
		assertEquals(InAppActivityMK.class.getName(), request.getComponent().getClassName());
		assertEquals("PurchasedList", request.getStringExtra("type"));
		final InAppActivityMK market = Robolectric.buildActivity(InAppActivityMK.class, request).setup().get();
		// The market activity finishes only after its quiet period, so this polls rather than
		// idling once.
		await(new Callable<Boolean>() { // the market restore's five seconds of quiet
			public Boolean call() {
				return market.isFinishing();
			}
		});

		// 259 is the result code for a purchased list.
		assertEquals(259, shadowOf(market).getResultCode());
		String[] pids = shadowOf(market).getResultIntent().getStringArrayExtra("pids");
		assertEquals("com.obvono.flicktraffic.iap.26", pids[0]);
		assertEquals(1, pids.length);
	}

	@Test
	public void purchaseErrorResultShowsItsCodes() {
		ActivityController<GzActivity> app = Robolectric.buildActivity(GzActivity.class).setup();
		idle();
		app.get().findViewById(R.id.button1).performClick();
		Intent request = shadowOf(app.get()).peekNextStartedActivityForResult().intent;
		// With result 258, the extras become the two codes in the error dialog.
		Intent data = new Intent().putExtra("resultData", 2001).putExtra("resultData_sub", 7);
		shadowOf(app.get()).receiveResult(request, 258, data);

		assertEquals("error", shadowOf(dialog()).getTitle());
		assertEquals("resultCode : 2001 status : 7", shadowOf(dialog()).getMessage());

		app.get().findViewById(R.id.button1).performClick();
		// Result 256 shows no new dialog, so the latest one still holds the earlier codes.
		shadowOf(app.get()).receiveResult(request, 256, new Intent());
		assertEquals("resultCode : 2001 status : 7", shadowOf(dialog()).getMessage());
	}

	@Test
	public void otherScreensShowTheirLayoutAndGcmMessages() {
		ActivityController<GzActivity1> first = Robolectric.buildActivity(GzActivity1.class).setup();
		// The util is set up before the broadcast so the receiver has a host to report to.
		GzUtil.getUtil(first.get(), "GzActivity", "ic_launcher");
		assertNotNull(first.get().findViewById(R.id.main_layout));
		// setPackage keeps the broadcast inside this app.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "hello")
				.setPackage(first.get().getPackageName());
		first.get().sendBroadcast(message);
		idle();
		// While an activity is in the foreground, a push message shows a dialog.
		assertEquals("테스트", shadowOf(dialog()).getTitle());

		Dialog shown = ShadowDialog.getLatestDialog();
		ActivityController<GzActivity2> second = Robolectric.buildActivity(GzActivity2.class).setup();
		assertNull(second.get().findViewById(R.id.main_layout));
		// Once paused, the message goes to a notification and no dialog is added.
		second.pause();
		second.get().sendBroadcast(message);
		idle();
		assertSame(shown, ShadowDialog.getLatestDialog());
		NotificationManager notifications = (NotificationManager) second.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("hello", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
