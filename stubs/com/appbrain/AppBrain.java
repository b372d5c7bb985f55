// Stand-in for the AppBrain SDK, which no registry reached here serves: an interstitial is a plain
// dialog in place of the ad.
package com.appbrain;

import android.app.AlertDialog;
import android.content.Context;

public class AppBrain {
	private static final Ads ADS = new Ads();

	/**
	 * Empty in this stub; the real SDK initializes here.
	 */
	public static void init(Context context) {
	}

	public static Ads getAds() {
		return ADS;
	}

	public static class Ads {
		public void showInterstitial(Context context) {
			new AlertDialog.Builder(context).setMessage("Stand-in for an AppBrain interstitial ad")
					.setPositiveButton("Close", null).show();
		}
	}
}
