package com.obvono.lib.utils;

import static org.junit.Assert.assertArrayEquals;
import static com.obvono.host.Ui.click;
import static com.obvono.host.Ui.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;

import com.obvono.lib.exceptions.GzMisMatchProviderException;
import com.obvono.libtest_S.R;
import com.obvono.start.HostContacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GzUtilTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void quitAndFinishDialogsCloseTheActivityOnOk() {
		// With true, the negative button only closes the dialog and leaves the activity running.
		GzUtil.showAppQuitDlg(activity, "Quit", "Leave the game?", true);
		AlertDialog dialog = click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Leave the game?", shadowOf(dialog).getMessage());
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// With false the dialog is not cancelable, so a back press leaves it showing.
		GzUtil.showAppQuitDlg(activity, "Quit", R.string.hello, false);
		dialog().onBackPressed();
		assertTrue(dialog().isShowing());
		// The title resource resolves to "libtest_S", and the positive button finishes the
		// activity.
		GzUtil.showAppQuitDlg(activity, R.string.app_name, R.string.hello, true);
		assertEquals("libtest_S", shadowOf(click(AlertDialog.BUTTON_POSITIVE)).getTitle());
		assertTrue(activity.isFinishing());

		// A fresh activity is needed because the first one is already finishing.
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		GzUtil.showFinishDlg(other, R.string.app_name, "done", false);
		// The false argument makes the finish dialog non-cancelable as well.
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(other.isFinishing());
	}

	@Test
	public void plainAndQuitDialogsShowTheirText() {
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// The message comes from a string resource while the title is a literal.
		GzUtil.showDlg(other, "Note", R.string.hello, true);
		AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Hello ObvoNo library", shadowOf(dialog).getMessage());
		assertFalse(dialog.isShowing());
		assertFalse(other.isFinishing());

		// A non-cancelable quit dialog keeps the user from backing out of it.
		GzUtil.showQuitDlg(other, "Licence", "refused", false);
		AlertDialog quit = dialog();
		assertEquals("Licence", shadowOf(quit).getTitle());
		assertFalse(shadowOf(quit).isCancelable());
	}

	@Test
	public void byteConversionsRoundTrip() throws Exception {
		// The byte order is little-endian: 0x12345678 gives 78 56 34 12.
		assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12 }, GzUtil.IntToBytes(0x12345678));
		// A negative value must keep its sign through the round trip.
		assertEquals(-123456, GzUtil.BytesToInt(GzUtil.IntToBytes(-123456)));
		assertArrayEquals(new byte[] { 0x34, 0x12 }, GzUtil.ShortToBytes((short) 0x1234));
		assertEquals((short) -2, GzUtil.BytesToShort(GzUtil.ShortToBytes((short) -2)));
		// "한" takes two bytes here, not the three UTF-8 would use, and "A" takes one, so the
		// fourth byte is padding: 2 + 1 + 1 zero = 4.
		assertArrayEquals(new byte[] { (byte) 0xc7, (byte) 0xd1, 'A', 0 }, GzUtil.StringToBytes("한A", 4));
	}

	@Test
	public void testSwitchesAndTime() {
		// The arm test sets only the arm switch; the general test flag stays off.
		GzUtil.setWhichTest(GzData.ForArmTest);
		assertTrue(GzUtil.isForTestArm);
		assertFalse(GzUtil.isForTest);
		GzUtil.setWhichTest(GzData.ForNotTest);
		// Turning tests off also turns logging off.
		assertFalse(GzUtil.isForTestArm || GzUtil.isShowLog);
		GzUtil.setWhichTest(GzData.ForAllTest);
		assertTrue(GzUtil.isForTest && GzUtil.isShowLog);

		// false clears every server test switch at once.
		GzUtil.setServerTest(false);
		assertFalse(GzUtil.isNewsTest || GzUtil.isRankingTest || GzUtil.isMoregamesTest || GzUtil.isGCMTest);

		// The expected value is formatted separately in the same zone and pattern.
		SimpleDateFormat seoul = new SimpleDateFormat("yyyyMMdd");
		seoul.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		assertEquals(seoul.format(new Date()), GzUtil.todayTime("GMT+9", "yyyyMMdd"));
	}

	@Test
	public void contactsAndAssetImages() {
		HostContacts.install();
		String[] contacts = GzUtil.getContactList(activity);
		// Index 0 holds the names and index 1 the numbers, both joined by "``" and in the same
		// order.
		assertEquals("Han Ji-woo``Kim Minji``Lee Jun", contacts[0]);
		assertEquals("01043218765``01012345678``01022223333", contacts[1]);

		Bitmap banner = GzUtil.getImageFile(activity, "banner_full_01.png");
		assertEquals(640, banner.getWidth());
		// A missing asset gives null rather than an exception.
		assertNull(GzUtil.getImageFile(activity, "absent.png"));
	}

	@Test
	public void providerNamesAndPurchaseData() throws Exception {
		// 0 is no known provider, so the lookup must throw.
		GzData.SELECTED_PROVIDER = 0;
		try {
			GzData.getProvider();
			fail();
		} catch (GzMisMatchProviderException expected) {
		}
		// Providers 16 to 19 map to these names in this order.
		String[] names = { "skt", "olleh", "lguplus", "market" };
		for (int provider = 16; provider <= 19; provider++) {
			GzData.SELECTED_PROVIDER = provider;
			assertEquals(names[provider - 16], GzData.getProvider());
		}

		// Names and ids are looked up by the key in the last array.
		GzPurchaseData skt = new GzPurchaseData("AID", "TID", new String[] { "P1" }, new String[] { "Gem" }, new String[] { "1" });
		assertEquals("P1", skt.getPID("1"));
		assertEquals("Gem", skt.getPNAME("1"));
		assertEquals("AID", skt.getArmID());
		// With four arguments the first argument is still the one returned as the arm id.
		assertEquals("ARM", new GzPurchaseData("ARM", "AID", new String[] { "P1" }, new String[] { "1" }).getArmID());
		// An unknown key gives null.
		assertNull(skt.getPID("2"));
	}
}
