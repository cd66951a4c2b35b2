package com.obvono.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** What a user's hand and the passing of time do on the Robolectric host. */
public class Ui {
	/** Runs what the main looper has queued. */
	public static void idle() {
		// Runs only the tasks that are due now; delayed tasks stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog dialog() {
		// This is null if no dialog has been shown.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Presses a button of the latest dialog. */
	public static AlertDialog click(int which) {
		AlertDialog dialog = dialog();
		dialog.getButton(which).performClick();
		// Idling lets the work the button's listener queued finish before the caller checks
		// anything.
		idle();
		return dialog;
	}

	/** Waits, in real time and for thirty seconds at most, for another thread's work to show. */
	public static void await(Callable<Boolean> done) throws Exception {
		// 1500 × 20 ms gives 30 seconds. This returns quietly on timeout, so the caller's own
		// assertion reports the failure.
		for (int i = 0; i < 1500 && !done.call(); i++) {
			Thread.sleep(20);
		}
	}
}
