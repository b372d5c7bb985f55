/*
 * Runs the same bridge tests against both game screens, since the parameterized runner builds one
 * instance per row of screens(). Every test first calls start(), which builds the activity and
 * fills the shared controller, activity, webView and bridge fields; the helpers below depend on
 * those fields being set. The page's calls are replayed by reflection on the object registered
 * under "Android". Results are read back through Robolectric shadows: the last URL loaded into the
 * WebView, stored preferences, the sound pool, dialogs, toasts and queued intents.
 */
package com.cybetix.pop.wintrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The jobs that both game screens carry, run on each through the page's "Android" bridge. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GameScreenTest {
	/**
	 * Status the screen stores when none is saved yet: 24 zero fields, then on, on, soundon and
	 * privacyon, joined by '^'.
	 */
	private static final String DEFAULT_STATUS =
			"0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^on^on^soundon^privacyon";

	/**
	 * Each row gives the screen class, the class expected as the content view's first child, and
	 * that screen's privacy and developer URLs; {0} names each run after the screen class.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> screens() {
		return Arrays.asList(new Object[][] {
				{MainActivityAdMob.class, LinearLayout.class,
						"http://www.bubble-games.example/privacy_policy.html",
						"https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"},
				{MainActivityAppBrain.class, WebView.class,
						"http://www.bubblegames.example/privacy_policy.html",
						"https://play.google.com/store/apps/dev?id=DEVELOPER_ID"}});
	}

	private final Class<? extends Activity> screen;
	private final Class<?> layoutRoot;
	private final String privacyUrl;
	private final String developerUrl;
	/**
	 * Set by start() and replaced on every call, so only the last activity started is checked.
	 */
	private ActivityController<? extends Activity> controller;
	private Activity activity;
	private WebView webView;
	private Object bridge;

	public GameScreenTest(Class<? extends Activity> screen, Class<?> layoutRoot, String privacyUrl,
			String developerUrl) {
		this.screen = screen;
		this.layoutRoot = layoutRoot;
		this.privacyUrl = privacyUrl;
		this.developerUrl = developerUrl;
	}

	/**
	 * setup() takes the activity through create, start and resume. Returning the loaded URL lets a
	 * test assert which page that configuration chose.
	 */
	private String start() {
		controller = Robolectric.buildActivity(screen).setup();
		activity = controller.get();
		webView = activity.findViewById(R.id.webview);
		bridge = shadowOf(webView).getJavascriptInterface("Android");
		return lastUrl();
	}

	/** Calls the bridge as the page does, window.Android.name(args). */
	private void call(String name, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		bridge.getClass().getMethod(name, types).invoke(bridge, (Object[]) args);
	}

	private String lastUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/**
	 * Each call removes the intent it returns from the shadow's queue and gives null when nothing
	 * was started, which the Facebook check relies on.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startsWithItsLayoutAndThePageForTheScreen() {
		assertEquals("file:///android_asset/www/index_HVGA.html", start());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(layoutRoot, content.getChildAt(0).getClass());

		// Each start() after a qualifier change builds a fresh activity. The expected pages are
		// index_HVGA.html by default, indexxx.html at xxhdpi and index_s.html at mdpi.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
		assertEquals("file:///android_asset/www/indexxx.html", start());
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-mdpi");
		assertEquals("file:///android_asset/www/index_s.html", start());
	}

	@Test
	public void savedStatusReachesThePageWithTheNetworkFlag() throws Exception {
		start();
		call("FromHtmlLoad");
		// The page receives the stored status plus a trailing network flag, "^on" while a network
		// is active, but only the status is stored.
		assertEquals("javascript:loadsharedpref('" + DEFAULT_STATUS + "^on')", lastUrl());
		assertEquals(DEFAULT_STATUS, activity.getPreferences(Context.MODE_PRIVATE).getString("status", ""));

		// With no active network the flag becomes "off". SaveSPfromHTML stores the page's string
		// as given, with no padding to the default's length.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		call("SaveSPfromHTML", "5^1^soundoff");
		assertEquals("javascript:loadsharedpref('5^1^soundoff^off')", lastUrl());
		assertEquals("5^1^soundoff", activity.getPreferences(Context.MODE_PRIVATE).getString("status", ""));
	}

	@Test
	public void soundsPlayOnlyOnceLoadedEachItsOwn() throws Exception {
		start();
		// soundPool is private, so reflection reaches it.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool"));
		call("androidPlaySoundPlayer");
		// A play request before any load is reported plays nothing.
		assertFalse(pool.wasResourcePlayed(R.raw.soundpop));

		pool.notifyResourceLoaded(R.raw.soundpop, true);
		String[] calls = {"androidPlaySoundPlayer", "androidPlaySoundEndGame", "androidPlaySoundControl"};
		int[] sounds = {R.raw.soundpop, R.raw.soundend, R.raw.soundclick};
		for (int i = 0; i < calls.length; i++) {
			// Clearing before each call means only that call's plays are checked; i == j is true
			// only when the call and sound index match, so each call must play its own sound and
			// no other.
			pool.clearPlayed();
			call(calls[i]);
			for (int j = 0; j < sounds.length; j++) {
				assertEquals(calls[i] + " plays sound " + j, i == j, pool.wasResourcePlayed(sounds[j]));
			}
		}
	}

	@Test
	public void interstitialShowsNowOrOnEveryThirdCount() throws Exception {
		start();
		// Two counts show nothing and the third shows a dialog, so the expectation is a show on
		// every third count.
		call("InterstitalCounter");
		call("InterstitalCounter");
		assertNull(ShadowDialog.getLatestDialog());
		call("InterstitalCounter");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		ShadowDialog.getLatestDialog().dismiss();
		// For the AdMob screen a show uses the loaded ad up, and resume loads another (see
		// MainActivityAdMobTest), so the direct show below has an ad ready.
		controller.pause().resume();
		call("androidJSInterstitial");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void toastAndSharing() throws Exception {
		start();
		call("ToastScore", "Score 120");
		assertEquals("Score 120", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

		call("shareTo");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());

		// No activity is registered for plain-text ACTION_SEND yet, so nothing starts and a toast
		// is shown.
		call("shareToFaceBook");
		assertNull(started());
		assertEquals("Sorry! No Facebook application detected.", ShadowToast.getTextOfLatestToast());

		// The non-Facebook handler is listed first, so the started class proves the screen picks
		// the handler by package rather than by position.
		ResolveInfo other = handler("com.example.mail", "com.example.mail.Compose");
		ResolveInfo facebook = handler("com.facebook.katana", "com.facebook.composer.ShareHandler");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), Arrays.asList(other, facebook));
		call("shareToFaceBook");
		assertEquals("com.facebook.composer.ShareHandler", started().getComponent().getClassName());
	}

	/**
	 * Fills only the package and activity names, enough for the two handlers to differ.
	 */
	private static ResolveInfo handler(String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = activityName;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		return info;
	}

	@Test
	public void linksScriptAndExit() throws Exception {
		start();
		call("linkToPrivacy");
		assertView(privacyUrl, started());
		call("linkToDeveloperPage");
		assertView(developerUrl, started());
		// The given market URL is opened as an ACTION_VIEW intent unchanged.
		call("MyFunctioMarket", "market://details?id=com.example.game");
		assertView("market://details?id=com.example.game", started());

		// The script text is loaded with "javascript:" put before it.
		call("runTheScript", "addScore(10)");
		assertEquals("javascript:addScore(10)", lastUrl());

		call("ExitGame");
		assertTrue(activity.isFinishing());
	}

	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void keysGoToThePageAndDestroyReleasesTheSounds() {
		start();
		// MENU and BACK are consumed (true) and passed to page functions; BACK does not finish the
		// activity, and any other key returns false.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertEquals("javascript:showMenu()", lastUrl());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("javascript:exitPopup()", lastUrl());
		assertFalse(activity.isFinishing());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		// The pool is read before destroy so its private state can be checked afterwards;
		// PLAYER_STATE_RELEASED shows it was released.
		SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
		controller.pause().stop().destroy();
		assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(soundPool, "mState"));
	}
}
