/*
 * Shows a layout, starts a UrlFetcher with an empty argument, and uses the string it hands to
 * onPostExecute to pick the game screen to open. The value "2" opens MainActivityAppBrain, and
 * null, "1" or any other value opens MainActivityAdMob.
 */
package com.cybetix.pop.wintrino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		fetchDataFromURL();
	}

	private void fetchDataFromURL() {
		UrlFetcher urlFetcher = new UrlFetcher() {
			@Override
			protected void onPostExecute(String data) {
				super.onPostExecute(data);
				onUrlFetchEnd(data);
			}
		};
		urlFetcher.execute("");
	}

	private void onUrlFetchEnd(String data) {
		Intent intent;
		// A null result takes the same route as "1". finish() below runs on every branch, so this
		// activity never stays in the back stack.
		if (data == null) {
			intent = new Intent(getApplicationContext(), MainActivityAdMob.class);
			startActivity(intent);
		} else {
			if ("1".equals(data))
			{
				intent = new Intent(getApplicationContext(), MainActivityAdMob.class);
				startActivity(intent);
			}
			else if ("2".equals(data))
			{
				intent = new Intent(getApplicationContext(), MainActivityAppBrain.class);
				startActivity(intent);
			}
			else
			{
				intent = new Intent(getApplicationContext(),MainActivityAdMob.class);
				startActivity(intent);
			}
			}
			finish();
		}
	}
