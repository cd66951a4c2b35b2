/*
 * Checks that GzArmUtil picks a provider and that its licence check reports a refusal, in that
 * provider's own format, for each of providers 16 to 19. Every constructor sets the static
 * GzData.SELECTED_PROVIDER. The listener writes state/code/msg, and check idles the main looper so
 * any result posted there arrives before the string is read.
 */
package com.obvono.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.vending.licensing.LicenseChecker;
import com.kt.olleh.protection.ProtectionService;
import com.obvono.lib.listeners.GzArmResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GzArmUtilTest {
	private final StringBuilder answers = new StringBuilder();
	private final GzArmResultListener listener = new GzArmResultListener() {
		public void onGetResult(int state, int code, String msg) {
			answers.append(state).append('/').append(code).append('/').append(msg).append(';');
		}
	};

	/**
	 * Clears earlier answers, runs the one- or two-argument form, then drains the main looper so
	 * the answer is in place before it is returned.
	 */
	private String check(GzArmUtil arm, String aid) {
		answers.setLength(0);
		if (aid == null) {
			arm.setExcuteArm(listener);
		} else {
			arm.setExcuteArm(aid, listener);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return answers.toString();
	}

	@Test
	public void everyProvidersLicenceServerRefuses() {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();

		// Providers 16 and 18 report state 20 with code 0 and the id. Provider 17 reports state 1
		// with ProtectionService.REFUSED, and provider 19 reports LicenseChecker.NOT_LICENSED.
		assertEquals("20/0/ARM licence refused for AID_S;", check(new GzArmUtil(context, 16), "AID_S"));
		assertEquals(16, GzData.SELECTED_PROVIDER);
		assertEquals("1/" + ProtectionService.REFUSED + "/불법 복제 앱;", check(new GzArmUtil(context, 17), "AID_K"));
		assertEquals("20/0/ARM licence refused for AID_L;", check(new GzArmUtil(context, 18), "AID_L"));
		assertEquals("20/" + LicenseChecker.NOT_LICENSED + "/Don't allow the user access;",
				check(new GzArmUtil(context, 19), "AID_G"));
		assertEquals(19, GzData.SELECTED_PROVIDER);
	}

	@Test
	public void providerComesFromThePackageSuffixWithItsArmId() {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<Integer, GzPurchaseData> hash = new HashMap<Integer, GzPurchaseData>();
		hash.put(16, new GzPurchaseData("ARM_S", "AID_S", new String[] { "P" }, new String[] { "1" }));

		// With only key 16 in the map the provider becomes 16, and the check without an id falls
		// back to that entry's first string, ARM_S.
		GzArmUtil arm = new GzArmUtil(context, hash);
		assertEquals(16, GzData.SELECTED_PROVIDER);
		assertEquals("20/0/ARM licence refused for ARM_S;", check(arm, null));
		// The constructor with two strings checks the first one, so the refusal names SKT. The
		// context-only constructor leaves the provider at 16.
		assertEquals("20/0/ARM licence refused for SKT;", check(new GzArmUtil(context, "SKT", "LGT"), null));
		new GzArmUtil(context);
		assertEquals(16, GzData.SELECTED_PROVIDER);
	}
}
