/*
 * Robolectric tests for the library's screen controls: the news banner button, the more-games
 * launcher and its WebView page, the notice view, the base activities' tracking of app state, the
 * purchase wrappers, the GCM start flow and the progress overlay. GzData and GzUtil hold static
 * state that every test shares, so setUp builds a fully started GzActivity1 and resets the
 * provider and server-test flag each time. Tests that check a second screen capture the Intent the
 * first one started and build that activity from it. Small helpers send touches, find the WebView,
 * feed JavaScript alerts, wait for the REGISTER service start and deliver pushes straight to
 * GCMReceiver.
 */
package com.obvono.lib.controls;

import static com.obvono.host.Ui.click;
import static com.obvono.host.Ui.await;
import static com.obvono.host.Ui.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvono.host.NoNetworkOnMainThread;
import com.obvono.lib.InAppActivityKT;
import com.obvono.lib.listeners.GzAllowGCMListener;
import com.obvono.lib.receiver.GCMReceiver;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;
import com.obvono.libtest_S.GzActivity1;
import com.obvono.libtest_S.R;
import com.obvono.platform.PlatformServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	/**
	 * The controller is kept alongside the activity so tests can drive pause, resume, stop and
	 * destroy on the same instance that setUp started.
	 */
	private ActivityController<GzActivity1> controller;
	private GzActivity1 activity;

	@Before
	public void setUp() {
		// setup() runs create, start and resume, so every test begins with a resumed activity.
		controller = Robolectric.buildActivity(GzActivity1.class).setup();
		activity = controller.get();
		// SELECTED_PROVIDER is static, and the purchase test sets it to 17, so each test starts
		// again from 19 whatever an earlier test left there.
		GzData.SELECTED_PROVIDER = 19;
		GzUtil.setServerTest(false);
	}

	/**
	 * Sends each action as its own event at (1,1), with a fresh timestamp and no meta state.
	 * Passing DOWN and UP in separate calls lets a test check state between press and release.
	 */
	static void touch(View view, int... actions) {
		for (int action : actions) {
			long now = SystemClock.uptimeMillis();
			// Only dispatchTouchEvent is used, not performClick, so these tests reach the view's
			// touch listener and not its click listener.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		}
	}

	/**
	 * App id 18, arcade type, the asset name and the fallback URL all feed the banner. Setting the
	 * button as content attaches it to the window, which isShown() needs before it can return
	 * true.
	 */
	private GzNewsButton newsButton() {
		GzNewsButton button = new GzNewsButton(activity, 18, GzData.GAME_TYPE.GZ_GAME_TYPE_ARCADE, "banner_full_01.png",
				"http://m.tstore.example/app");
		activity.setContentView(button);
		return button;
	}

	/** The server's banner is 480x160, the asset fallback 640x160. */
	private static float bannerRatio(GzNewsButton button) {
		// The tests compare this to 3 or 4 with a 0.05 tolerance, so a drawable scaled on screen
		// still passes as long as its proportions hold (480/160 = 3.0, 640/160 = 4.0).
		android.graphics.drawable.Drawable banner = ((ImageView) button.getChildAt(0)).getDrawable();
		return (float) banner.getIntrinsicWidth() / banner.getIntrinsicHeight();
	}

	/**
	 * Child 1 is the toggle and child 0 the banner. The toggle must reveal the banner before it
	 * can be clicked, and the banner click must start an ACTION_VIEW activity whose data URL is
	 * returned; if no activity starts, getNextStartedActivity returns null and the test fails
	 * here.
	 */
	private String tapBannerUrl(GzNewsButton button) {
		button.getChildAt(1).performClick();
		assertTrue(button.getChildAt(0).isShown());
		button.getChildAt(0).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		return open.getDataString();
	}

	@Test
	public void newsButtonShowsThePlatformBanner() throws Exception {
		// With the local platform server running, the button takes its banner and click URL from
		// the server and not from its constructor arguments.
		PlatformServer.start();
		// Switched on only for this test and switched off in the finally block, so the setting
		// does not leak into later tests in the same JVM.
		NoNetworkOnMainThread.on();
		try {
			GzNewsButton button = newsButton();
			// The expected URL is the platform's click link for app_id=18, not the fallback passed
			// to newsButton, which shows that the server's answer replaced it.
			assertEquals("http://ad.newsfeed.example/aplatform/static/click.php?app_id=18", tapBannerUrl(button));
			assertEquals(3, bannerRatio(button), 0.05f);
			// A second click on the toggle hides the banner again, so the same child opens and
			// closes it.
			button.getChildAt(1).performClick();
			assertFalse(button.getChildAt(0).isShown());
		} finally {
			NoNetworkOnMainThread.off();
			PlatformServer.stop();
		}
	}

	@Test
	public void newsButtonFallsBackToItsAssetAndPositions() {
		// No server is started here, so the button falls back to its constructor URL and its
		// bundled 640x160 asset.
		GzNewsButton button = newsButton();
		assertEquals("http://m.tstore.example/app", tapBannerUrl(button));
		assertEquals(4, bannerRatio(button), 0.05f);

		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int buttonWidth = ((ImageView) button.getChildAt(1)).getDrawable().getIntrinsicWidth();
		// Position is a fraction mapped over the free width: 0f gives margin 0, 1f gives width -
		// buttonWidth. On a 320-pixel display with a 50-pixel button, that is 270.
		button.setButtonPosition(0f);
		assertEquals(0, ((LinearLayout.LayoutParams) button.getChildAt(1).getLayoutParams()).leftMargin);
		button.setButtonPosition(1f);
		assertEquals(width - buttonWidth, ((LinearLayout.LayoutParams) button.getChildAt(1).getLayoutParams()).leftMargin);
		// CENTER uses integer halves, width/2 - buttonWidth/2. On the same 320 and 50 example this
		// gives 160 - 25 = 135.
		button.setButtonPosition(GzData.NEWS_GRAVITY.CENTER);
		assertEquals(width / 2 - buttonWidth / 2, ((LinearLayout.LayoutParams) button.getChildAt(1).getLayoutParams()).leftMargin);

		// hideButton and showButton change only what isShownButton reports, which is checked here
		// in both directions.
		button.hideButton();
		assertFalse(button.isShownButton());
		button.showButton();
		assertTrue(button.isShownButton());
	}

	@Test
	public void moreGamesUrlFollowsLanguageTabAndHiddenTab() {
		// The static flag chooses the host: true gives the dev.moregames host and false the
		// ad.moregames host, as the two expected URLs show.
		GzUtil.isMoregamesTest = true;
		// The four-argument form builds lang from the current locale (en by default), app_id,
		// tab=3 for the arcade type, the fixed openurl and check_yn parameters, and p_type=2 for
		// this P_TYPE.
		activity.startMoreGames(activity, 18, GzData.GAME_TYPE.GZ_GAME_TYPE_ARCADE, GzData.P_TYPE.GZ_PTYPE_SKT);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(GzMoreGames.class.getName(), page.getComponent().getClassName());
		assertEquals("http://dev.moregames.example/aplatform/static/applist.php?lang=en&app_id=18&tab=3&openurl=openURL&check_yn=y&p_type=2",
				page.getStringExtra("loadUrl"));
		// The page also receives the caller's package name, which the more-games page uses to name
		// its preference file.
		assertEquals(activity.getPackageName(), page.getStringExtra("packageName"));

		GzUtil.isMoregamesTest = false;
		// The seven-argument form adds hidden_tab from the second game type (strategy gives 2
		// here). Social gives tab=1 and this P_TYPE gives p_type=1. One of the two floats travels
		// as height_rate, but both are 0.5 here, so the assert cannot tell which one.
		activity.startMoreGames(activity, 7, GzData.GAME_TYPE.GZ_GAME_TYPE_SOCIAL, GzData.P_TYPE.GZ_PTYPE_GOOGLE,
				GzData.GAME_TYPE.GZ_GAME_TYPE_STRATEGY, 0.5f, 0.5f);
		page = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://ad.moregames.example/aplatform/static/applist.php?lang=en&app_id=7&tab=1&openurl=openURL&hidden_tab=2&check_yn=y&p_type=1",
				page.getStringExtra("loadUrl"));
		assertEquals(0.5f, page.getFloatExtra("height_rate", 0), 0);
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "ko")
	public void moreGamesUrlInKorean() {
		activity.startMoreGames(activity, 18, GzData.GAME_TYPE.GZ_GAME_TYPE_ARCADE, GzData.P_TYPE.GZ_PTYPE_KT);
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("loadUrl").contains("lang=ko&app_id=18&tab=3"));
	}

	/**
	 * Depth-first search in child order. It returns the first WebView found, or null when the tree
	 * has none.
	 */
	private static WebView webView(View root) {
		if (root instanceof WebView) {
			return (WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void alert(WebView web, String message) {
		// Calls the page's WebChromeClient directly with a JsResult whose receiver does nothing,
		// so the page's alert commands can be tested without running any JavaScript. The messages
		// use "/--/" to separate their fields.
		shadowOf(web).getWebChromeClient().onJsAlert(web, "http://page", message, new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
			}
		}));
	}

	@Test
	public void moreGamesPageHandlesAlertsLinksAndClose() {
		// The two-argument static form opens GzMoreGames with the given URL, and the test then
		// builds that activity from the captured Intent.
		GzUtil.startMoreGames(activity, "http://dev.moregames.example/applist.php");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		GzMoreGames page = Robolectric.buildActivity(GzMoreGames.class, intent).setup().get();
		WebView web = webView(page.getWindow().getDecorView());
		assertEquals("http://dev.moregames.example/applist.php", shadowOf(web).getLastLoadedUrl());

		// The install check runs the first callback as a javascript: URL when the named package is
		// installed (here, the test app itself) and the second callback when it is not.
		alert(web, "android_install/--/com.obvono.libtest_S/--/installed()/--/missing()");
		assertEquals("javascript:installed()", shadowOf(web).getLastLoadedUrl());
		alert(web, "android_install/--/com.example.absent/--/installed()/--/missing()");
		assertEquals("javascript:missing()", shadowOf(web).getLastLoadedUrl());
		// The nickname is stored under gz_arcade_id in the preference file named after the
		// launching activity's package, which came in through the packageName extra.
		alert(web, "rank_nickname/--/GZ77");
		assertEquals("GZ77", GzPrefData.getGzPreference(page, activity.getPackageName()).getString("gz_arcade_id", null));

		// The progress bar is found by its tag. Page start makes it VISIBLE and page finish makes
		// it GONE, not just INVISIBLE.
		View progress = page.getWindow().getDecorView().findViewWithTag("GzProgressBar");
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://x", null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://x");
		assertEquals(View.GONE, progress.getVisibility());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h/openURL?url=market://details?id=com.a");
		assertEquals("market://details?id=com.a", shadowOf(page).getNextStartedActivity().getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h/openURL?exec=app://com.obvono.libtest_S");
		assertEquals("com.obvono.libtest_S.GzActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// A link on the page's own dev host loads inside the WebView. The link on another host,
		// tried next, opens as an external activity instead, and the WebView keeps its last URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://dev.moregames.example/next.php");
		assertEquals("http://dev.moregames.example/next.php", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h/next.php");
		assertEquals("http://h/next.php", shadowOf(page).getNextStartedActivity().getDataString());
		assertEquals("http://dev.moregames.example/next.php", shadowOf(web).getLastLoadedUrl());

		// The close button is reached by a fixed path: the WebView's grandparent, its third child,
		// then the first child twice. Any change to the page's layout order breaks this lookup.
		ImageView close = (ImageView) ((ViewGroup) ((ViewGroup) ((ViewGroup) web.getParent().getParent()).getChildAt(2)).getChildAt(0)).getChildAt(0);
		// The page closes on release, not on press: DOWN alone must leave it running.
		touch(close, MotionEvent.ACTION_DOWN);
		assertFalse(page.isFinishing());
		touch(close, MotionEvent.ACTION_UP);
		assertTrue(page.isFinishing());
	}

	@Test
	public void noticeViewScalesFrom640x960AndClosesOnRelease() {
		// Arguments are the page URL, four margins (10, 10, 20, 20), two zeros and three image
		// names. The sizes are laid out on a 640x960 grid and scaled to the real display.
		GzUtil.startNoticeView(activity, "http://notice.example/n.php", 10, 10, 20, 20, 0, 0,
				"banner_full_01.png", "banner_full_01.png", "banner_full_01.png");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		float widthRate = activity.getWindowManager().getDefaultDisplay().getWidth() / 640f;
		float heightRate = activity.getWindowManager().getDefaultDisplay().getHeight() / 960f;
		// Worked example: on a 320x480 display both rates are 0.5, so width is 560 * 0.5 = 280,
		// height is 920 * 0.5 = 460, paddingTop is 10 and paddingLeft is 20. The int paddings are
		// truncated, not rounded.
		assertEquals((640 - 80) * widthRate, intent.getFloatExtra("width", 0), 0.01f);
		assertEquals((960 - 40) * heightRate, intent.getFloatExtra("height", 0), 0.01f);
		assertEquals((int) (20 * heightRate), intent.getIntExtra("paddingTop", 0));
		assertEquals((int) (40 * widthRate), intent.getIntExtra("paddingLeft", 0));

		GzNoticeView notice = Robolectric.buildActivity(GzNoticeView.class, intent).setup().get();
		// The notice's own root is the first child of the window's content frame.
		ViewGroup content = (ViewGroup) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://notice.example/n.php", shadowOf(webView(content)).getLastLoadedUrl());
		// Links from the notice page open as external activities with the link as data.
		shadowOf(webView(content)).getWebViewClient().shouldOverrideUrlLoading(webView(content), "http://h/next.php");
		assertEquals("http://h/next.php", shadowOf(notice).getNextStartedActivity().getDataString());
		// The close button is the first child of the content's last child, and its drawable is
		// scaled to the full 640-grid width.
		ImageView button = (ImageView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		assertEquals(640 * widthRate, button.getDrawable().getIntrinsicWidth(), 1);
		touch(button, MotionEvent.ACTION_DOWN);
		// Pressing swaps to the pressed image at the same scaled width, and the notice stays open
		// until release.
		assertEquals(640 * widthRate, button.getDrawable().getIntrinsicWidth(), 1);
		assertFalse(notice.isFinishing());
		touch(button, MotionEvent.ACTION_UP);
		assertTrue(notice.isFinishing());
	}

	@Test
	public void baseActivitiesKeepTheAppStateAndMainClass() {
		// Pausing marks the app PAUSED_APP and records this activity's full class name as the main
		// class in the shared preferences.
		controller.pause();
		assertEquals(GzData.PAUSED_APP, GzData.STATUS_APP);
		assertEquals("com.obvono.libtest_S.GzActivity1",
				GzPrefData.getGzPreference(activity).getString(GzData.GZ_MAIN_CLASS, null));
		controller.resume();
		assertEquals(GzData.RESUME_APP, GzData.STATUS_APP);
		// After a more-games start, the next pause leaves STATUS_APP at RESUME_APP, so leaving for
		// the library's own page does not count as leaving the app.
		activity.startMoreGames(activity, "http://dev.moregames.example/a");
		controller.pause();
		assertEquals(GzData.RESUME_APP, GzData.STATUS_APP);
		controller.resume().pause().stop().destroy();
		assertEquals(GzData.DESTORY_APP, GzData.STATUS_APP);

		// The other base activity also marks RESUME_APP on start and PAUSED_APP on pause.
		ActivityController<GzBaseActivityLGT> lgt = Robolectric.buildActivity(GzBaseActivityLGT.class).setup();
		assertEquals(GzData.RESUME_APP, GzData.STATUS_APP);
		lgt.pause();
		assertEquals(GzData.PAUSED_APP, GzData.STATUS_APP);
		// InAppActivityKT gets the backtick-joined sendData payload that the purchase wrappers
		// build. Destroying it sets DESTORY_APP.
		ActivityController<InAppActivityKT> kt = Robolectric.buildActivity(InAppActivityKT.class,
				new Intent().putExtra("sendData", "a`b")).setup();
		assertEquals(GzData.RESUME_APP, GzData.STATUS_APP);
		kt.pause().stop().destroy();
		assertEquals(GzData.DESTORY_APP, GzData.STATUS_APP);
	}

	@Test
	public void baseActivityPurchaseWrappersStartTheProvidersActivity() throws Exception {
		// With provider 17 selected, purchase joins its strings with backticks into sendData and
		// starts the provider's activity for a result: "a" and "b" become "a`b".
		GzData.SELECTED_PROVIDER = 17;
		activity.purchase(activity, true, "a", "b");
		assertEquals("a`b", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("sendData"));
		GzBaseActivityKT kt = Robolectric.buildActivity(GzBaseActivityKT.class).setup().get();
		// The variant with three strings produces "x`y`z" in the same way.
		kt.purchase(kt, false, "x", "y", "z");
		assertEquals("x`y`z", shadowOf(kt).getNextStartedActivityForResult().intent.getStringExtra("sendData"));
	}

	@Test
	public void startGcmServiceRegistersOnceAllowed() throws Exception {
		GzData.setGCM_STATUS(0); // first run: nothing chosen yet
		// readyServiceGCM raises the allow question. The listener here ignores its result because
		// only the registration is checked.
		GzUtil.getUtil(activity, "GzActivity", "ic_launcher").readyServiceGCM("table", new GzAllowGCMListener() {
			public void getAllowResult(int resultCode) {
			}
		});
		// Starting the service and then cycling pause and resume makes the screen go through the
		// GCM start while the question is still open.
		activity.startGCMService("SENDER");
		controller.pause().resume();
		Thread.sleep(1000); // the player reads the question while the task waits
		// Answering yes is what lets REGISTER go out, and awaitRegister waits for it.
		click(AlertDialog.BUTTON_POSITIVE);
		Intent register = awaitRegister();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("SENDER", register.getStringExtra("sender"));
		// a push while the screen is shown still reaches it
		push(activity);
		// The title is the one set on the dialog that GCMReceiver shows for a push while a screen
		// is resumed.
		assertEquals("테스트", shadowOf(dialog()).getTitle());
	}

	private static Intent awaitRegister() throws Exception {
		// A one-element array lets the anonymous Callable hand back the Intent. Reading and
		// checking happen in one step because getNextStartedService removes the Intent it returns,
		// so a later call would not see it again.
		final Intent[] register = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				register[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				return register[0] != null;
			}
		});
		return register[0];
	}

	private static void push(android.app.Activity screen) {
		// Calls onReceive directly with a RECEIVE intent carrying "hi", without going through
		// broadcast delivery.
		new GCMReceiver().onReceive(screen, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "hi"));
	}

	public static class KtScreen extends GzBaseActivityKT {
		/**
		 * Records the message handed to the in-app push callback so the test can check that the
		 * push reached this screen.
		 */
		String heard;

		public void onGetGCMInApp(int appStatus, String msg) {
			heard = msg;
		}
	}

	public static class LgtScreen extends GzBaseActivityLGT {
		String heard;

		public void onGetGCMInApp(int appStatus, String msg) {
			heard = msg;
		}
	}

	/** The screen asks for GCM and is shown; the player allows it; REGISTER goes out and a push follows. */
	private static void allowThenPush(ActivityController<?> screen) throws Exception {
		// Status 0 means no choice yet, so the resume after it starts the GCM flow again for this
		// screen. The status is then set to GCM_ALLOW directly in place of clicking the dialog,
		// and REGISTER with the sender must still go out before the push is sent.
		GzData.setGCM_STATUS(0);
		screen.pause().resume();
		GzData.setGCM_STATUS(GzData.GCM_ALLOW);
		assertEquals("SENDER", awaitRegister().getStringExtra("sender"));
		push(screen.get());
	}

	@Test
	public void ktAndLgtScreensHearPushesAfterRegistering() throws Exception {
		// getUtil is called first so the library's utility exists, with its main class and icon
		// names, before the other screens start.
		GzUtil.getUtil(activity, "GzActivity", "ic_launcher");
		ActivityController<KtScreen> kt = Robolectric.buildActivity(KtScreen.class).setup();
		kt.get().startGCMService("SENDER");
		allowThenPush(kt);
		assertEquals("hi", kt.get().heard);
		ActivityController<LgtScreen> lgt = Robolectric.buildActivity(LgtScreen.class).setup();
		lgt.get().startGCMService("SENDER");
		allowThenPush(lgt);
		assertEquals("hi", lgt.get().heard);
	}

	@Test
	public void progressViewShowsAndHides() {
		// The progress view wraps the gzmain layout. Showing and hiding the overlay must leave the
		// layout's own button visible.
		GzProgressView view = new GzProgressView(activity, R.layout.gzmain);
		activity.setContentView(view);
		assertFalse(view.isShownProgress());
		view.showProgress();
		assertTrue(view.isShownProgress());
		view.hideProgress();
		assertFalse(view.isShownProgress());
		assertTrue(view.findViewById(R.id.button1).isShown());
	}
}
