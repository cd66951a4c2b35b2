/*
 * Tests the library's alarm reminders and the popup they lead to: scheduling and cancelling
 * MyAlarmService, the notification the service posts in the device language, rearming after boot,
 * and PushPopup. Each test works on a bare started Activity with the GzUtil and preference objects
 * built from it. alarmNotification runs the service directly and waits until a notification exists
 * before reading it.
 */
package com.obvono.lib.utils;

import static com.obvono.host.Ui.click;
import static com.obvono.host.Ui.dialog;
import static com.obvono.host.Ui.idle;
import static com.obvono.host.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvono.libtest_S.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private Activity activity;
	private GzUtil util;
	private GzPrefData pref;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The utility is built with the main class name and icon name that later show up in the
		// notification's open Intent and icon.
		util = GzUtil.getUtil(activity, "GzActivity", "ic_launcher");
		pref = GzPrefData.getGzPreference(activity);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private Notification alarmNotification() throws Exception {
		// Runs the service's start command directly (flags 0, start id 1), so no real alarm has to
		// fire.
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return notifications().size() > 0;
			}
		});
		// Waiting for any notification and then reading id 7 ties this test to the id that the
		// service posts under.
		return notifications().getNotification(7);
	}

	@Test
	public void alarmOnSchedulesTheServiceAndOffCancelsIt() {
		// The trigger must fall within 60 seconds of the time before and after the call, which
		// shows the delay is given in seconds and turned into milliseconds.
		long before = System.currentTimeMillis();
		util.AlarmServiceOn(60, "한국어 알림", "english note");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
		assertEquals(MyAlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Both messages and the delay are saved in preferences, because the service and the boot
		// receiver read them later without the caller.
		assertEquals("한국어 알림", pref.getString(GzData.GZ_NOTI_MSG_KO, null));
		assertEquals(60, pref.getInt(GzData.GZ_WAKE_TIME, 0));

		// The resource overload stores the resolved string as the English message. Calling on
		// again replaces the pending alarm, so exactly one stays scheduled.
		util.AlarmServiceOn(30, R.string.hello);
		assertEquals("Hello ObvoNo library", pref.getString(GzData.GZ_NOTI_MSG_EN, null));
		assertEquals(1, alarms().getScheduledAlarms().size());

		util.AlarmServiceOff();
		assertEquals(0, alarms().getScheduledAlarms().size());
		// Turning alarms off also stamps the current time under isOnDestoryTime, which the boot
		// receiver uses to work out how much of the delay has already passed.
		assertTrue(pref.getLong("isOnDestoryTime", 0) >= before);
	}

	@Test
	public void alarmServicePostsTheEnglishMessageOpeningTheMainClass() throws Exception {
		util.AlarmServiceOn(5, "한국어 알림", "english note");
		Notification notification = alarmNotification();
		assertEquals("english note", notification.extras.getString(Notification.EXTRA_TEXT));
		// The title is the app's label, and tapping the notification opens the package's
		// GzActivity class.
		assertEquals("libtest_S", notification.extras.getString(Notification.EXTRA_TITLE));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.obvono.libtest_S.GzActivity", open.getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "ko")
	public void alarmServicePostsTheKoreanMessageInKorean() throws Exception {
		util.AlarmServiceOn(5, "한국어 알림", "english note");
		assertEquals("한국어 알림", alarmNotification().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void bootRearmsTheAlarmLessTheTimeAlreadyPassed() {
		pref.putInt(GzData.GZ_WAKE_TIME, 100);
		// Worked example: a 100-second wake time stamped 40 seconds ago leaves about 60 seconds,
		// so the new alarm must be due in more than 58000 and at most 60000 ms.
		pref.putLong("isOnDestoryTime", System.currentTimeMillis() - 40000);
		// The package is set so the broadcast reaches the app's own boot receiver. idle then runs
		// the main looper so the receiver has finished before the alarms are checked.
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
		idle();

		long delay = alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
		assertTrue("delay " + delay, delay > 58000 && delay <= 60000);
		assertEquals(MyAlarmService.class.getName(),
				shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

		// With the stamp cleared to 0, a boot schedules nothing. The earlier alarm is popped first
		// so the count starts at zero.
		pref.putLong("isOnDestoryTime", 0);
		alarms().getNextScheduledAlarm();
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
		idle();
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void pushPopupShowsTheMessageAndOpensTheMainClass() {
		// PushPopup reads its text from sndMsg and its target from packageName. Yes opens that
		// package's GzActivity and finishes the popup.
		Intent intent = new Intent(activity, PushPopup.class).putExtra("sndMsg", "come back")
				.putExtra("packageName", activity.getPackageName());
		PushPopup popup = Robolectric.buildActivity(PushPopup.class, intent).setup().get();
		AlertDialog dialog = dialog();
		assertEquals("come back", shadowOf(dialog).getMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("com.obvono.libtest_S.GzActivity", shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(popup.isFinishing());
	}
}
