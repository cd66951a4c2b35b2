/*
 * Tests the GCM flow from consent to delivery: the allow dialog and how the choice is remembered,
 * the REGISTER service start, storing a registration once the platform server confirms it, how
 * GCMReceiver routes a push by GzData.STATUS_APP, the C2dmPushPopup buttons, and GzGCMService's
 * broadcast. The local PlatformServer runs for the whole class. The listener appends each result
 * code to one string, so a test checks the whole sequence of answers at once. GCMReceiver's
 * listener is static, so setUp clears it before each test.
 */
package com.obvono.lib.utils;

import static com.obvono.host.Ui.click;
import static com.obvono.host.Ui.dialog;
import static com.obvono.host.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.obvono.host.NoNetworkOnMainThread;
import com.obvono.lib.listeners.GzAllowGCMListener;
import com.obvono.lib.receiver.GCMReceiver;
import com.obvono.lib.service.GzGCMService;
import com.obvono.libtest_S.GzActivity1;
import com.obvono.libtest_S.GzActivity2;
import com.obvono.platform.PlatformServer;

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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {
	private Activity activity;
	private GzUtil util;
	private GzPrefData pref;
	/**
	 * Collects result codes separated by spaces, for example "528 530 " after two calls.
	 */
	private final StringBuilder results = new StringBuilder();
	private final GzAllowGCMListener listener = new GzAllowGCMListener() {
		public void getAllowResult(int result) {
			results.append(result).append(' ');
		}
	};

	@BeforeClass
	public static void server() throws Exception {
		PlatformServer.start();
	}

	@AfterClass
	public static void stopServer() {
		PlatformServer.stop();
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		util = GzUtil.getUtil(activity, "GzActivity", "ic_launcher");
		pref = GzPrefData.getGzPreference(activity);
		// The receiver's listener is static, so a listener set by an earlier test would otherwise
		// still hear this test's pushes.
		GCMReceiver.setOnReceiveResultListener(null);
	}

	private ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	@Test
	public void readyServiceAsksOnceAndRemembersTheChoice() {
		// The first call asks the question. Yes sets GCM_ALLOW and stores the table name but
		// starts no service, so this method only records consent.
		util.readyServiceGCM("flybird_google", listener);
		AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("libtest_S", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("libtest_S Would you Like"));
		assertEquals(GzData.GCM_ALLOW, GzData.getGCM_STATUS());
		assertEquals("flybird_google", pref.getString(GzData.GZ_TABLE_NAME, null));
		assertNull(app().getNextStartedService());

		// The second call asks nothing: it reports another code and moves the status on to
		// GCM_ALLOWED, giving one code per call in total.
		util.readyServiceGCM("flybird_google", listener);
		assertEquals("528 530 ", results.toString());
		assertEquals(GzData.GCM_ALLOWED, GzData.getGCM_STATUS());
	}

	@Test
	public void startServiceRegistersWithTheSenderOnceAllowed() {
		// The five-argument form also stores a custom GCM URL. Yes then starts REGISTER with the
		// sender.
		util.startServiceGCM("SENDER", "table", "http://dev.example/custom", true, listener);
		click(AlertDialog.BUTTON_POSITIVE);
		Intent register = app().getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("SENDER", register.getStringExtra("sender"));
		assertEquals("http://dev.example/custom", pref.getString(GzData.GZ_GCM_URL, null));

		// Once consent is given, a later call registers again straight away without a dialog,
		// adding its code after the first one.
		util.startServiceGCM("SENDER", "table", listener);
		assertEquals("SENDER", app().getNextStartedService().getStringExtra("sender"));
		assertEquals("528 530 ", results.toString());
	}

	@Test
	public void refusalIsRememberedAndNothingRegisters() {
		util.startServiceGCM("SENDER", "table", listener);
		// Saying no is stored as GCM_DIDNTALLOW. Both later calls report the refusal code without
		// asking again, and no service is ever started.
		click(AlertDialog.BUTTON_NEGATIVE);
		util.startServiceGCM("SENDER", "table", listener);
		util.readyServiceGCM("table", listener);
		assertEquals("529 531 531 ", results.toString());
		assertEquals(GzData.GCM_DIDNTALLOW, GzData.getGCM_STATUS());
		assertNull(app().getNextStartedService());
	}

	/**
	 * Counts log lines under tag "test" that begin with "result : ", which the receiver writes
	 * once it has the platform's answer.
	 */
	private static int answers() {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
			count += item.msg.startsWith("result : ") ? 1 : 0;
		}
		return count;
	}

	/** Hands GCMReceiver a registration and waits for the platform's answer. */
	private void register(String regId) throws Exception {
		// The count is taken before sending, so waiting for a larger count waits for this
		// registration's answer and not an earlier one.
		final int before = answers();
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", regId);
		new GCMReceiver().onReceive(activity, intent);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return answers() > before;
			}
		});
	}

	@Test
	public void registrationIsKeptOnlyWhenThePlatformAnswers0000() throws Exception {
		pref.putString(GzData.GZ_TABLE_NAME, "flybird_google");
		NoNetworkOnMainThread.on();
		try {
			// Both the test server and the normal server answer 0000 here, so each registration id
			// is saved in turn.
			GzUtil.setServerTest(true);
			register("reg-1");
			assertEquals("reg-1", pref.getString("registration_id", null));

			GzUtil.setServerTest(false);
			register("reg-2");
			assertEquals("reg-2", pref.getString("registration_id", null));

			pref.putString(GzData.GZ_GCM_URL, "http://ad.example/aplatform/static/banner.php"); // answers, not 0000
			register("reg-3");
			// The banner URL answers with something else, so reg-3 is dropped and the stored id
			// stays reg-2.
			assertEquals("reg-2", pref.getString("registration_id", null));
		} finally {
			NoNetworkOnMainThread.off();
		}
	}

	private void receive(String msg) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg);
		new GCMReceiver().onReceive(activity, intent);
	}

	private Notification notification(int id) {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(id);
	}

	@Test
	public void messagesReachTheAppByItsState() {
		// With the app destroyed, a push posts notification 2115637 with the message and also
		// starts C2dmPushPopup carrying it.
		GzData.STATUS_APP = GzData.DESTORY_APP;
		receive("while closed");
		assertEquals("while closed", notification(2115637).extras.getString(Notification.EXTRA_TEXT));
		Intent popup = app().getNextStartedActivity();
		assertEquals(C2dmPushPopup.class.getName(), popup.getComponent().getClassName());
		assertEquals("while closed", popup.getStringExtra("msg"));

		final StringBuilder heard = new StringBuilder();
		GCMReceiver.setOnReceiveResultListener(new GCMReceiver.OnReceiveResultListener() {
			public void OnReceiveResult(int appStatus, String result) {
				heard.append(appStatus).append(':').append(result).append(' ');
			}
		});
		// While paused, the push updates the notification and also reaches the listener with its
		// status.
		GzData.STATUS_APP = GzData.PAUSED_APP;
		receive("paused");
		assertEquals("paused", notification(2115637).extras.getString(Notification.EXTRA_TEXT));
		GzData.STATUS_APP = GzData.RESUME_APP;
		// While resumed, only the listener hears it: the notification still shows "paused". No
		// popup starts in either state, and the status codes are passed through exactly as the
		// receiver gives them.
		receive("resumed");
		assertEquals("paused", notification(2115637).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("1:paused 0:resumed ", heard.toString());
		assertNull(app().getNextStartedActivity());
	}

	@Test
	public void pushesAfterBackReachTheScreenLeftOpenOrThePopup() {
		// First is paused while second starts; second then goes back, first restarts and second is
		// destroyed. The status must still end at RESUME_APP, because first resumed before
		// second's destroy.
		ActivityController<GzActivity1> first = Robolectric.buildActivity(GzActivity1.class).setup().pause();
		ActivityController<GzActivity2> second = Robolectric.buildActivity(GzActivity2.class).setup();
		first.stop();
		second.get().onBackPressed();
		second.pause();
		first.restart().resume();
		second.stop().destroy();
		assertEquals(GzData.RESUME_APP, GzData.STATUS_APP);
		receive("back on the first");
		// The dialog shown for this push must be attached to the first activity, the screen left
		// open after going back.
		assertSame(first.get(), ((ContextWrapper) dialog().getContext()).getBaseContext());

		first.get().onBackPressed();
		first.pause().stop().destroy();
		assertEquals(GzData.DESTORY_APP, GzData.STATUS_APP);
		// After the last screen is destroyed, the earlier dialog stays the latest one. A new push
		// adds a notification and starts the popup activity instead of showing another dialog.
		Dialog shown = dialog();
		receive("after leaving");
		assertSame(shown, dialog());
		assertEquals("after leaving", notification(2115637).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(C2dmPushPopup.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushPopupOpensTheMainClassOrGoesHome() {
		GzData.STATUS_APP = GzData.DESTORY_APP;
		Intent intent = new Intent(activity, C2dmPushPopup.class).putExtra("msg", "new stage")
				.putExtra("packageName", activity.getPackageName());
		C2dmPushPopup closed = Robolectric.buildActivity(C2dmPushPopup.class, intent).setup().get();
		// With the app destroyed, the dialog shows the message with a Play button, and yes opens
		// the main class.
		AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("new stage", shadowOf(dialog).getMessage());
		assertEquals("Play", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("com.obvono.libtest_S.GzActivity", app().getNextStartedActivity().getComponent().getClassName());
		assertTrue(closed.isFinishing());

		GzData.STATUS_APP = GzData.RESUME_APP;
		C2dmPushPopup open = Robolectric.buildActivity(C2dmPushPopup.class, intent).setup().get();
		// With the app resumed, no sends the user to the home screen, while yes starts nothing and
		// only finishes the popup.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(app().getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(open.isFinishing());
		C2dmPushPopup again = Robolectric.buildActivity(C2dmPushPopup.class, intent).setup().get();
		click(AlertDialog.BUTTON_POSITIVE);
		assertNull(app().getNextStartedActivity());
		assertTrue(again.isFinishing());
	}

	@Test
	public void gcmServiceBroadcastsAReceive() throws Exception {
		final Application context = RuntimeEnvironment.getApplication();
		// A phone keeps this bare broadcast from GCMReceiver, which only GCM's SEND holders may reach.
		for (BroadcastReceiver receiver : app().getReceiversForIntent(new Intent("com.google.android.c2dm.intent.RECEIVE"))) {
			// Every registered receiver for RECEIVE is removed, so the broadcast stays recorded
			// and is not consumed by GCMReceiver in this test.
			context.unregisterReceiver(receiver);
		}
		// The service is created and started directly. The test waits for any broadcast and then
		// requires the first one to be a RECEIVE.
		Robolectric.buildService(GzGCMService.class, new Intent(context, GzGCMService.class)).create().startCommand(0, 1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !shadowOf(context).getBroadcastIntents().isEmpty();
			}
		});
		assertEquals("com.google.android.c2dm.intent.RECEIVE", shadowOf(context).getBroadcastIntents().get(0).getAction());
	}
}
