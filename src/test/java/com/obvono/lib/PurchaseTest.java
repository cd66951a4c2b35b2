/*
 * Robolectric tests of the in-app purchase path for four providers. select() hands GzArmUtil one
 * purchase-data record per provider number 16 to 19. GzUtil.purchase then starts that provider's
 * InAppActivity for result with a backtick-joined sendData extra, and run() starts that activity
 * from the captured intent. Each provider library has a static paid switch, reset before every
 * test, that decides whether the activity reports success (256), cancel (257), failure (258), a
 * purchase list (259) or code 260.
 */
package com.obvono.lib;

import static org.junit.Assert.assertArrayEquals;
import static com.obvono.host.Ui.click;
import static com.obvono.host.Ui.dialog;
import static com.obvono.host.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.feelingk.iap.IAPLib;
import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;
import com.obvono.lib.BillingService.RestoreTransactions;
import com.obvono.lib.Consts.ResponseCode;
import com.obvono.lib.exceptions.GzMisMatchProviderException;
import com.obvono.lib.utils.GzArmUtil;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPurchaseData;
import com.obvono.lib.utils.GzUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Purchase codes matched by position to pids P10 and P20, so code "10" buys P10.
	 */
	static final String[] PDATA = { "10", "20" };
	private Activity caller;

	@Before
	public void setUp() {
		caller = Robolectric.buildActivity(Activity.class).setup().get();
		IAPLib.setPaid(false);
		LguIAPLib.setPaid(false);
		KTInAppActivity.setPaid(false);
		BillingService.setPaid(false);
	}

	/** The provider's purchase data handed in as GzActivity does, through GzArmUtil. */
	private void select(int provider) {
		// Keys are provider numbers 16 to 19, each record built through a different constructor,
		// so each provider carries only the fields its request uses.
		HashMap<Integer, GzPurchaseData> hash = new HashMap<Integer, GzPurchaseData>();
		String[] pid = { "P10", "P20" };
		hash.put(16, new GzPurchaseData("AID_S", "TID_S", pid, new String[] { "Ten", "Twenty" }, PDATA));
		hash.put(17, new GzPurchaseData("AID_K", pid, PDATA));
		hash.put(18, new GzPurchaseData("ARM_L", "AID_L", pid, PDATA));
		hash.put(19, new GzPurchaseData(pid, PDATA));
		// The instance is dropped; it is built only for what its constructor does with the
		// provider and the map.
		new GzArmUtil(caller, provider, hash);
	}

	private Intent purchase(int provider, String pdata) throws Exception {
		select(provider);
		GzUtil.purchase(caller, true, pdata);
		// The request is not run; the intent it would start is captured so a test can check it or
		// pass it to run().
		return shadowOf(caller).getNextStartedActivityForResult().intent;
	}

	private <T extends Activity> T run(Class<T> type, Intent intent) {
		// setup() brings the activity to resumed and idle() lets its posted dialogs and results
		// appear.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void purchaseSendsEachProviderItsFields() throws Exception {
		Intent skt = purchase(16, "10");
		assertEquals(InAppActivitySKT.class.getName(), skt.getComponent().getClassName());
		// Trace for code 10: AID_S, null, 0, pid P10, name Ten, TID_S and the code 10, joined by
		// backticks; the boolean passed to purchase arrives as isForTest.
		assertEquals("AID_S`null`0`P10`Ten`TID_S`10", skt.getStringExtra("sendData"));
		assertEquals("purchase", skt.getStringExtra("type"));
		assertTrue(skt.getBooleanExtra("isForTest", false));

		// Provider 17 sends its id and the pid, 18 its id with null and 0 fields around P10, and
		// 19 only the pid.
		Intent kt = purchase(17, "20");
		assertEquals(InAppActivityKT.class.getName(), kt.getComponent().getClassName());
		assertEquals("AID_K`P20", kt.getStringExtra("sendData"));
		Intent lgt = purchase(18, "10");
		assertEquals(InAppActivityLGT.class.getName(), lgt.getComponent().getClassName());
		assertEquals("AID_L`null`0`null`P10`null", lgt.getStringExtra("sendData"));
		Intent mk = purchase(19, "20");
		assertEquals(InAppActivityMK.class.getName(), mk.getComponent().getClassName());
		assertEquals("P20", mk.getStringExtra("sendData"));

		// Given fields, purchase joins them as they are, a null written as "null", and false turns
		// isForTest off.
		GzUtil.purchase(caller, false, "Q020", null, "0");
		Intent fields = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals("Q020`null`0", fields.getStringExtra("sendData"));
		assertFalse(fields.getBooleanExtra("isForTest", true));
	}

	@Test
	public void noProviderIsRefusedAndOnlySktAndMarketListPurchases() throws Exception {
		// With no provider selected, both purchase and the purchased list throw
		// GzMisMatchProviderException.
		GzData.SELECTED_PROVIDER = 0;
		try {
			GzUtil.purchase(caller, true, "10");
			fail();
		} catch (GzMisMatchProviderException expected) {
		}
		try {
			GzUtil.requestPurchasedList(caller);
			fail();
		} catch (GzMisMatchProviderException expected) {
		}
		select(16);
		GzUtil.requestPurchasedList(caller);
		Intent skt = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals("PurchasedList", skt.getStringExtra("type"));
		assertEquals("AID_S", skt.getStringExtra("AID"));
		select(17);
		GzUtil.requestPurchasedList(caller);
		// Provider 17 starts no activity for the list, so nothing is captured.
		assertNull(shadowOf(caller).getNextStartedActivityForResult());
	}

	@Test
	public void sktPurchaseGoesThroughTheTstoreDialog() throws Exception {
		Intent request = purchase(16, "10");
		InAppActivitySKT unpaid = run(InAppActivitySKT.class, request);
		// The confirm dialog shows name and pid as "Ten (P10)"; while unpaid, the positive button
		// ends with 258 and IAPLib.ERROR_NOT_PAID in resultData.
		assertEquals("Ten (P10)", shadowOf(dialog()).getMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(258, shadowOf(unpaid).getResultCode());
		assertEquals(IAPLib.ERROR_NOT_PAID, shadowOf(unpaid).getResultIntent().getIntExtra("resultData", 0));
		assertTrue(unpaid.isFinishing());

		InAppActivitySKT cancelled = run(InAppActivitySKT.class, request);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(257, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());

		IAPLib.setPaid(true);
		InAppActivitySKT paid = run(InAppActivitySKT.class, request);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(256, shadowOf(paid).getResultCode());

		GzUtil.requestPurchasedList(caller);
		// The list request ends with 259 and the bought pid in the pids extra.
		InAppActivitySKT list = run(InAppActivitySKT.class, shadowOf(caller).getNextStartedActivityForResult().intent);
		assertEquals(259, shadowOf(list).getResultCode());
		assertArrayEquals(new String[] { "P10" }, shadowOf(list).getResultIntent().getStringArrayExtra("pids"));
	}

	@Test
	public void sktErrorCodesMapToResults() throws Exception {
		InAppActivitySKT activity = run(InAppActivitySKT.class, purchase(16, "10"));
		// Error 2004 maps to 260, and 2005 to 258 with the second argument passed back as
		// resultData_sub.
		activity.mClientListener.onError(2004, 3);
		assertEquals(260, shadowOf(activity).getResultCode());
		activity.mClientListener.onError(2005, 3);
		assertEquals(258, shadowOf(activity).getResultCode());
		assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("resultData_sub", 0));
	}

	@Test
	public void wrongFieldCountsShowAnErrorAndFinish() throws Exception {
		select(16);
		// Four fields are a wrong count for provider 16, and seven for the other three; each shows
		// the error dialog and finishes once it is closed.
		GzUtil.purchase(caller, true, "a", "null", "0", "pid");
		InAppActivitySKT skt = run(InAppActivitySKT.class, shadowOf(caller).getNextStartedActivityForResult().intent);
		assertEquals("오류", shadowOf(dialog()).getTitle());
		assertEquals("결제 메소드의 매개변수 값이 잘못 되었습니다.", shadowOf(dialog()).getMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(skt.isFinishing());

		for (int provider : new int[] { 17, 18, 19 }) {
			select(provider);
			GzUtil.purchase(caller, true, "a", "b", "c", "d", "e", "f", "g");
			Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
			Class<? extends Activity> type = provider == 17 ? InAppActivityKT.class
					: provider == 18 ? InAppActivityLGT.class : InAppActivityMK.class;
			Activity activity = run(type, request);
			assertEquals("오류", shadowOf(dialog()).getTitle());
			click(AlertDialog.BUTTON_POSITIVE);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void ktPurchasePaysOrShowsTheError() throws Exception {
		Intent request = purchase(17, "20");
		// Provider 17 shows no confirm dialog: unpaid, it ends at once with 258, the error code as
		// a string, and a failure dialog titled with that code.
		InAppActivityKT unpaid = run(InAppActivityKT.class, request);
		assertEquals(258, shadowOf(unpaid).getResultCode());
		assertEquals(KTInAppActivity.ERROR_NOT_PAID, shadowOf(unpaid).getResultIntent().getStringExtra("resultData"));
		assertEquals("아이템 구매 실패 : " + KTInAppActivity.ERROR_NOT_PAID, shadowOf(dialog()).getTitle());

		KTInAppActivity.setPaid(true);
		InAppActivityKT paid = run(InAppActivityKT.class, request);
		assertEquals(256, shadowOf(paid).getResultCode());
		assertTrue(paid.isFinishing());
	}

	@Test
	public void lgtPurchaseShowsTheStatusMessage() throws Exception {
		Intent request = purchase(18, "10");
		InAppActivityLGT unpaid = run(InAppActivityLGT.class, request);
		// The confirm dialog shows only the pid; when unpaid, a second dialog with the status
		// message keeps the activity open until its button is pressed.
		assertEquals("P10", shadowOf(dialog()).getMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(258, shadowOf(unpaid).getResultCode());
		assertEquals(LguIAPLib.STATUS_NOT_MEMBER, shadowOf(unpaid).getResultIntent().getIntExtra("resultData_sub", 0));
		assertEquals("고객님은 LGU+ 회원이 아닙니다. 사용이 불가합니다", shadowOf(dialog()).getMessage());
		assertFalse(unpaid.isFinishing());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(unpaid.isFinishing());

		InAppActivityLGT cancelled = run(InAppActivityLGT.class, request);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(257, shadowOf(cancelled).getResultCode());

		LguIAPLib.setPaid(true);
		InAppActivityLGT paid = run(InAppActivityLGT.class, request);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(256, shadowOf(paid).getResultCode());
	}

	@Test
	public void marketPurchaseAndRefusedRestore() throws Exception {
		Intent request = purchase(19, "10");
		InAppActivityMK unpaid = run(InAppActivityMK.class, request);
		// Unpaid, the market activity reports 257 rather than the 258 the other providers use.
		assertEquals(257, shadowOf(unpaid).getResultCode());

		BillingService.setPaid(true);
		InAppActivityMK paid = run(InAppActivityMK.class, request);
		assertEquals(256, shadowOf(paid).getResultCode());
		assertTrue(paid.isFinishing());

		GzUtil.requestPurchasedList(caller);
		InAppActivityMK restore = run(InAppActivityMK.class, shadowOf(caller).getNextStartedActivityForResult().intent);
		// ResponseHandler is called statically with an error for a restore request, and the
		// running restore activity ends with 260.
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), ResponseCode.RESULT_ERROR);
		assertEquals(260, shadowOf(restore).getResultCode());
		assertTrue(restore.isFinishing());
	}
}
