/*
 * Launches MainActivity with the real AsyncTask executor and polls the main looper every 10 ms
 * until the launcher starts another activity. It then builds that activity from the same intent
 * and prints its class and the page loaded into its WebView.
 */
package com.cybetix.pop.wintrino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app as Android would, lets the fetch end on the real executor, opens the
 * screen that the launch chose and prints it with the page it loaded. Run with
 * mvn -B -ntp test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next;
		// The loop has no time limit; it waits as long as the fetch and its result delivery take.
		while ((next = shadowOf(launcher).getNextStartedActivity()) == null) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Passing the intent lets the screen see any extras the launcher put in it.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		WebView webView = screen.findViewById(R.id.webview);
		System.out.println("Opened " + screen.getClass().getSimpleName() + ", page "
				+ shadowOf(webView).getLastLoadedUrl());
	}
}
