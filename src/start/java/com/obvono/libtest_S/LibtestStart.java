/*
 * Keeps the platform server running for the whole start, installs the contacts provider, and
 * creates and resumes GzActivity. It then runs the main looper's posted work and prints the
 * screen.
 */
package com.obvono.libtest_S;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvono.platform.PlatformServer;
import com.obvono.start.HostContacts;
import com.obvono.start.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts libtest_S's launcher, GzActivity, on the Robolectric host and prints its first screen. */
@RunWith(RobolectricTestRunner.class)
public class LibtestStart {
	@Test
	public void start() throws Exception {
		PlatformServer.start();
		try {
			HostContacts.install();
			ActivityController<GzActivity> app = Robolectric.buildActivity(GzActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idle();
			Screen.print(app.get());
		} finally {
			// Sits in finally so the server stops even when setup or printing throws.
			PlatformServer.stop();
		}
	}
}
