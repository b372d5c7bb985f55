/*
 * Calls the AdMob screen's interstitial bridge method directly and compares dialog identities to
 * show that a shown ad is used up. A second call adds no dialog until a pause and resume have
 * loaded another ad.
 */
package com.cybetix.pop.wintrino;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAdMobTest {
	@Test
	public void interstitialShowsOnlyWhenLoadedAndResumeLoadsANewOne() {
		ActivityController<MainActivityAdMob> controller = Robolectric.buildActivity(MainActivityAdMob.class).setup();
		WebView webView = controller.get().findViewById(R.id.webview);
		MainActivityAdMob.JavaScriptInterface bridge =
				(MainActivityAdMob.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android");

		bridge.androidJSInterstitial();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		shown.dismiss();

		bridge.androidJSInterstitial();
		// The same dialog as before means no new show happened, because the stub interstitial is
		// unloaded after its first show.
		assertSame(shown, ShadowDialog.getLatestDialog());

		controller.pause().resume();
		bridge.androidJSInterstitial();
		// A different dialog means resume loaded a fresh ad, which the next call then showed.
		assertNotSame(shown, ShadowDialog.getLatestDialog());
	}
}
