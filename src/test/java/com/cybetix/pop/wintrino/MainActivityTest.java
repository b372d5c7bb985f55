/*
 * Tests the launcher in two ways: the first test runs the full launch with the background fetch
 * held back until released, and the second calls the private onUrlFetchEnd by reflection with each
 * kind of fetched value. Both check the class named by the intent the launcher starts.
 */
package com.cybetix.pop.wintrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launchFetchesThenOpensAdMobScreenAndFinishes() {
		// The paused executor keeps AsyncTask work queued until runAll, so the fetch runs at a
		// known point.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		executor.runAll();
		// The task's result is delivered through the main looper, so it is idled before the
		// started intent is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(MainActivityAdMob.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fetchedValueChoosesTheScreen() throws Exception {
		Method onUrlFetchEnd = MainActivity.class.getDeclaredMethod("onUrlFetchEnd", String.class);
		onUrlFetchEnd.setAccessible(true);
		// Only "2" leads to MainActivityAppBrain; null, "1" and any other value lead to
		// MainActivityAdMob.
		String[] values = {null, "1", "other", "2"};
		Class<?>[] screens = {MainActivityAdMob.class, MainActivityAdMob.class, MainActivityAdMob.class,
				MainActivityAppBrain.class};
		for (int i = 0; i < values.length; i++) {
			Activity activity = Robolectric.buildActivity(MainActivity.class).create().get();
			onUrlFetchEnd.invoke(activity, values[i]);
			// values[i] labels the failure message, so a null label is allowed.
			assertEquals(values[i], screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
