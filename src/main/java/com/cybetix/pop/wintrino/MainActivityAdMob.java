/*
 * Hosts an HTML game in a WebView, picks the page from the screen size, and adds banner and
 * interstitial ads and a SoundPool for effects. The page's script calls JavaScriptInterface,
 * registered as "Android", to play sounds, show interstitials, toast, share, open links and save
 * or load a '^'-separated status string. That string is kept in the activity's private
 * preferences. Java answers by loading javascript: URLs that call page functions such as
 * loadsharedpref, showMenu and exitPopup. The ad views follow the activity's pause, resume and
 * destroy calls, and the SoundPool is released on destroy.
 */
package com.cybetix.pop.wintrino;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class MainActivityAdMob extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main1);

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		// SOUND
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Both values are floats, so the ratio is a fraction: current 9 of max 15 gives 0.6. This
		// is read once here and used as left and right volume for every play call.
		actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = actVolume / maxVolume;

		// Hardware volume keys change the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Lollipop and later use the builder with game attributes, and older versions use the
		// constructor. Both allow six streams at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes audioAttribute = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
			soundPool = new SoundPool.Builder().setAudioAttributes(audioAttribute).setMaxStreams(6).build();
		} else {
			soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		}

		// The flag turns true on the first completed load of any sample. All three play methods
		// check it before playing.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				loaded = true;
			}
		});

		// Load the sounds
		soundPopID = soundPool.load(this, R.raw.soundpop, 1);
		soundEndID = soundPool.load(this, R.raw.soundend, 1);
		soundClickID = soundPool.load(this, R.raw.soundclick, 1);

		// Get height and width
		DisplayMetrics dm = new DisplayMetrics();

		WindowManager mWinMgr = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Pixel sizes of the default display. The height picks the page below, and the width sets
		// the initial scale.
		mWinMgr.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// Load HTML
		webview = findViewById(R.id.webview);

		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.clearCache(true);
		webview.clearHistory();
		webview.clearFormData();
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		// Height bands: up to 320 loads QVGA, 321–480 loads HVGA, 481–790 loads index_s, and
		// 791–854 loads index. For example, a height of 800 loads index.html.
		if (height <= 320) {
			webview.loadUrl("file:///android_asset/www/index_QVGA.html");
		} else {
			if (height > 320 && height <= 480) {
				webview.loadUrl("file:///android_asset/www/index_HVGA.html");
			} else {
				if (height > 480 && height <= 790) {
					webview.loadUrl("file:///android_asset/www/index_s.html");
				} else {
					if (height > 480 && height <= 854) {
						webview.loadUrl("file:///android_asset/www/index.html");
					} else {

						// Taller screens choose by width/height. For example, 1080x1920 gives
						// 0.5625, which is at most 0.57, so indexxx loads. The bands are ≤0.57,
						// ≤0.626, ≤0.7 and above.
						float razmerje = (float) width / height;

						if (razmerje <= 0.57) {
							webview.setPadding(0, 0, 0, 0);
							webview.setInitialScale(getScale(360.0));
							webview.loadUrl("file:///android_asset/www/indexxx.html");
						} else {
							if (razmerje > 0.57 && razmerje <= 0.626) {
								webview.setPadding(0, 0, 0, 0);
								webview.setInitialScale(getScale(360.0));
								webview.loadUrl("file:///android_asset/www/indexx.html");
							} else {
								if (razmerje > 0.626 && razmerje <= 0.7) {
									webview.setPadding(0, 0, 0, 0);
									webview.setInitialScale(getScale(360.0));
									webview.loadUrl("file:///android_asset/www/indexxs.html");
								} else {
									webview.setPadding(0, 0, 0, 0);
									webview.setInitialScale(getScale(360.0));
									webview.loadUrl("file:///android_asset/www/indexxss.html");
								}
							}
						}
					}
				}
			}
		}

		// Page script reaches the JavaScriptInterface methods through the global name "Android".
		webview.addJavascriptInterface(new JavaScriptInterface(this), "Android");

		// Load banner advertisement
		adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);

		// Ads Interstitial
		this.interstitial = new InterstitialAd(this);
		this.interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		adRequestInterstitial = new AdRequest.Builder()
				.build();
		// This load is posted to the UI thread. onResume requests again, so the first resume after
		// create sends a second request.
		this.runOnUiThread(new Runnable() {
			public void run() {
				interstitial.loadAd(adRequestInterstitial);
			}
		});
	}

	/**
	 * Does nothing unless an ad has finished loading. Callers in the interface already post to the
	 * UI thread, and this posts once more.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					interstitial.show();
				}
			});
		}
	}

	SoundPool soundPool;
	int soundPopID;
	int soundEndID;
	int soundClickID;
	boolean loaded = false;
	/**
	 * Counts InterstitalCounter calls. Only every third call shows an ad.
	 */
	int counter = 0;
	AdRequest adRequestInterstitial;
	AudioManager audioManager;
	float actVolume, maxVolume, volume;
	/**
	 * Set to the activity by the JavaScriptInterface constructor and used by shareToFaceBook.
	 */
	Context mContext;

	private WebView webview;
	int width, height;

	/**
	 * WebView calls these methods on a background thread, so the methods that touch the WebView or
	 * ads post that work through runOnUiThread.
	 */
	public class JavaScriptInterface {
		// Instantiate the interface class
		JavaScriptInterface(Context cn) {
			mContext = cn;
		}

		@JavascriptInterface
		public void androidJSInterstitial() {
			runOnUiThread(new Runnable() {
				public void run() {
					displayInterstitial();
				}
			});
		}

		@JavascriptInterface
		public void FromHtmlLoad() {
			// Lets the page ask for the saved status, which comes back through loadsharedpref.
			LoadPreferences();
		}

		@JavascriptInterface
		public void linkToPrivacy() {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.bubble-games.example/privacy_policy.html")));
		}

		@JavascriptInterface
		public void linkToDeveloperPage() {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
		}

		@JavascriptInterface
		public void MyFunctioMarket(String besedilo) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(besedilo));
			startActivity(intent);
		}

		@JavascriptInterface
		public void androidPlaySoundPlayer() {
			if (loaded) {
				soundPool.play(soundPopID, volume, volume, 1, 0, 1f);
			}
		}

		@JavascriptInterface
		public void androidPlaySoundEndGame() {
			if (loaded) {
				soundPool.play(soundEndID, volume, volume, 1, 0, 1f);
			}
		}

		@JavascriptInterface
		public void androidPlaySoundControl() {
			if (loaded) {
				soundPool.play(soundClickID, volume, volume, 1, 0, 1f);
			}
		}

		@JavascriptInterface
		public void ToastScore(String besedilo) {
			Toast toast = Toast.makeText(getApplicationContext(), besedilo, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		@JavascriptInterface
		public void InterstitalCounter() {
			// Calls 3, 6, 9 and so on trigger displayInterstitial, which still shows nothing if no
			// ad is loaded.
			counter++;
			if (counter % 3 == 0) {
				runOnUiThread(new Runnable() {
					public void run() {
						displayInterstitial();
					}
				});

			}
		}

		@JavascriptInterface
		public void ExitGame() {

			finish();
		}

		@JavascriptInterface
		public void shareTo() {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Try best Bubble Pop game on GooglePlay!");
			sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"https://play.google.com/store/apps/details?id=com.cybetix.pop.wintrino");
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getPackageName() + "/" + R.mipmap.ic_launcher));
			startActivity(Intent.createChooser(sendIntent, "Share with"));
		}

		@JavascriptInterface
		public void shareToFaceBook() {
			// Create the new Intent using the 'Send' action.
			Intent share = new Intent(Intent.ACTION_SEND);

			// Set the MIME type
			share.setType("text/plain");

			share.putExtra(Intent.EXTRA_TEXT,
					"http://play.google.com/store/apps/details?id=com.cybetix.pop.wintrino");

			// Send directly to the first Facebook activity that can handle the intent
			List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(share, 0);
			// fbTest stays 0 when no handler matched, and that case shows the toast below.
			int fbTest = 0;
			for (ResolveInfo info : resInfo) {
				// Matches on the activity class name, not the package. The first match wins and
				// the loop breaks, so fbTest ends as 0 or 1.
				if (info.activityInfo.name.contains("facebook")) {
					fbTest++;
					ActivityInfo activity = info.activityInfo;
					ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
					share.addCategory(Intent.CATEGORY_LAUNCHER);
					share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					share.setComponent(name);
					mContext.startActivity(share);
					break;
				}
			}
			if (fbTest==0) {Toast.makeText(mContext, "Sorry! No Facebook application detected.", Toast.LENGTH_LONG).show();}
		}

		@JavascriptInterface
		public void SaveSPfromHTML(String besedilo) {
			// Saving and then loading sends the new value back to the page with the network suffix
			// added.
			SavePreferences("status", besedilo);
			LoadPreferences();
		}

		@JavascriptInterface
		public void runTheScript(final String mojaHtmlFunkcija) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Evaluates the page-supplied script text by loading it as a javascript: URL
					// on the UI thread.
					webview.loadUrl("javascript:" + mojaHtmlFunkcija);
				}
			});
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True whenever an active network entry exists.
		return activeNetworkInfo != null;
	}

	//calculate scale 
	private int getScale(Double originSize) {

		// The scale is a percentage of a 360-pixel-wide layout. Width 1080 gives 1080/360 = 3.0,
		// times 100 is 300, and intValue truncates any fraction.
		Double val = width / originSize;

		val = val * 100d;

		return val.intValue();
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Menu calls showMenu and back calls exitPopup. Both return true, so back does not finish
		// the activity, and the page decides what to do. Other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					webview.loadUrl("javascript:showMenu()");
				}
			});
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					webview.loadUrl("javascript:exitPopup()");
				}
			});
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * myMem holds the status string read from preferences, then the same string with "^on" or
	 * "^off" appended for the page.
	 */
	String myMem = "";
	String network = "";
	String net = "";

	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// apply writes in the background, and the in-memory preferences see the new value at once.
		editor.apply();
	}

	private void LoadPreferences() {
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		// An empty stored value takes the default below: a row of zero fields followed by four
		// flag fields.
		myMem = sharedPreferences.getString("status", "");
		net = String.valueOf(isNetworkAvailable());
		if (net.equals("true")) {
			network = "on";
		} else {
			network = "off";
		}

		if (myMem.equals("")) {
			myMem = "0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^on^on^soundon^privacyon";
		}
		// Saved before the network suffix is added, so stored values never carry it and the suffix
		// is not appended twice.
		SavePreferences("status", myMem);

		// For example, a stored "…^privacyon" with a network present is sent as "…^privacyon^on".
		myMem = myMem + "^" + network;

		LoadShPref();
	}

	private void LoadShPref() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				// The status string is placed inside single quotes in the script call.
				webview.loadUrl("javascript:loadsharedpref('" + myMem + "')");
			}
		});
	}

	public void onResume() {
		super.onResume();
		// Prepare an Interstitial Ad Request.
		AdRequest adRequestInterstitial = new AdRequest.Builder()
				.build();
		// A local request shadows the field. Each resume asks for a fresh interstitial, and
		// displayInterstitial uses it once it has loaded.
		interstitial.loadAd(adRequestInterstitial);

		if (adView!=null){adView.resume();}
	}

	public void onPause() {

		if(adView!=null){adView.pause();}
		super.onPause();
	}

	private InterstitialAd interstitial;
	private AdView adView;

	protected void onDestroy() {
		// The SoundPool is released here, and the sample IDs are not played again once the
		// activity is gone.
		soundPool.release();
		if(adView!=null){adView.destroy();}
		super.onDestroy();
	}
}
