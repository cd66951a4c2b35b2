package com.obvono.fashionqueenexmk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvono.start.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts Fashion Queen's launcher, Main, on the Robolectric host and prints its first screen. */
@RunWith(RobolectricTestRunner.class)
public class FashionStart {
	@Test
	public void start() {
		ActivityController<Main> app = Robolectric.buildActivity(Main.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Screen.print(app.get());
	}
}
