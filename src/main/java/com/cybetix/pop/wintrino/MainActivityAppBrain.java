/*
 * Runs an HTML game from the app's assets inside a WebView and gives its JavaScript a bridge named
 * "Android" for sounds, ads, sharing, links and saved state. onCreate sets up a SoundPool with
 * three samples and measures the display to pick which asset page to load and at what zoom. It
 * then registers the bridge and initializes AppBrain. The page pulls its saved state by calling
 * FromHtmlLoad, which reads a caret-separated string from this activity's preferences and pushes
 * it back through the page's loadsharedpref function; SaveSPfromHTML writes a new string and
 * repeats that push. Menu and back keys are passed to page functions instead of their default
 * behaviour.
 */
package com.cybetix.pop.wintrino;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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

import com.appbrain.AppBrain;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class MainActivityAppBrain extends Activity {

    private WebView webview;
    /**
     * Counts interstitial requests from the page; each multiple of three shows an ad.
     */
    int counter = 0;
    Context mContext;
    /**
     * String sent to the page: the stored status plus a trailing network field that is never
     * saved.
     */
    String myMem = "";
    String network = "";
    String net = "";
    AudioManager audioManager;
    SoundPool soundPool;
    int soundPopID;
    int soundEndID;
    int soundClickID;
    int width;
    int height;
    /**
     * Set by the load-complete callback; the play methods do nothing until it is true.
     */
    boolean loaded = false;
    /**
     * volume is the music stream level as a fraction of its maximum, read once in onCreate (7 of
     * 15 gives about 0.47), and is used for both channels of every play call.
     */
    float actVolume, maxVolume, volume;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // --- SOUND --- start
        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        actVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = actVolume / maxVolume;
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // SoundPool.Builder and AudioAttributes exist only from API 21, so older devices use the
        // deprecated constructor with the same limit of six simultaneous streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            AudioAttributes audioAttribute = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttribute)
                    .setMaxStreams(6)
                    .build();
        } else {
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }

        // The callback runs once per sample and sets the flag without checking status, so the
        // first finished load enables all three play methods.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });

        soundPopID = soundPool.load(this, R.raw.soundpop, 1);
        soundEndID = soundPool.load(this, R.raw.soundend, 1);
        soundClickID = soundPool.load(this, R.raw.soundclick, 1);

        //---SOUND-- end
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Pixel size of the default display; height chooses the page below and width feeds
        // getScale.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        this.width = displayMetrics.widthPixels;
        this.height = displayMetrics.heightPixels;

        webview = findViewById(R.id.webview);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Clearing cache, history and form data makes each launch load the asset page afresh.
        webview.clearCache(true);
        webview.clearHistory();
        webview.clearFormData();
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Returning the superclass result, which is false, keeps link loads inside this WebView
        // instead of handing them to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);

            }
        });

        // Height in pixels picks the page: up to 320 gets the QVGA page, 321–480 HVGA, 481–790
        // index_s, 791–854 index, and taller screens are split by aspect ratio below.
        if (height <= 320) {
            webview.loadUrl("file:///android_asset/www/index_QVGA.html");
        } else if (height > 320 && height <= 480) {
            webview.loadUrl("file:///android_asset/www/index_HVGA.html");
        } else if (height > 480 && height <= 790) {
            webview.loadUrl("file:///android_asset/www/index_s.html");
        } else if (height > 480 && height <= 854) {
            webview.loadUrl("file:///android_asset/www/index.html");
        } else {


            // Width over height, e.g. 1080x1920 gives 0.5625 and takes the first branch, while
            // 1080x1620 gives about 0.667 and takes the third; each tall layout is zoomed so a
            // 360-unit-wide page fills the screen width.
            float ratio = (float) width / height;

            if (ratio <= 0.57) {
                webview.setPadding(0, 0, 0, 0);
                webview.setInitialScale(getScale(360.0));
                webview.loadUrl("file:///android_asset/www/indexxx.html");
            } else if (ratio > 0.57 && ratio <= 0.626) {
                webview.setPadding(0, 0, 0, 0);
                webview.setInitialScale(getScale(360.0));
                webview.loadUrl("file:///android_asset/www/indexx.html");
            } else if (ratio > 0.626 && ratio <= 0.7) {
                webview.setPadding(0, 0, 0, 0);
                webview.setInitialScale(getScale(360.0));
                webview.loadUrl("file:///android_asset/www/indexxs.html");
            } else {
                webview.setPadding(0, 0, 0, 0);
                webview.setInitialScale(getScale(360.0));
                webview.loadUrl("file:///android_asset/www/indexxss.html");
            }
        }

        // WE ARE USING BELOW METHOD/CLASS TO CALL FROM JAVASCRIPT TO ANDROID
        webview.addJavascriptInterface(new JavaScriptInterface(this), "Android");

        AppBrain.init(this);
    }

    /**
     * Must run on the UI thread; bridge methods reach it through runOnUiThread.
     */
    public void showInter() {
        AppBrain.getAds().showInterstitial(this);
    }

    /**
     * Reports only whether an active network entry exists; its connected state is not checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Turns screen width into a WebView initial-scale percentage so a page origWidth units wide
     * fills the screen, e.g. 1080 / 360 = 3.0, times 100 gives 300; intValue drops any fraction.
     */
    private int getScale(Double origWidth) {
        Double val = width / origWidth;
        val = val * 100d;
        return val.intValue();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and back are reported as handled, so back does not finish the activity here; the
        // page's exitPopup decides, and its ExitGame call closes it.
        boolean handled = true;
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
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Writes one string to this activity's private preferences; apply saves it asynchronously.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
        sharedPrefEditor.putString(key, value);
        sharedPrefEditor.apply();
    }
    /**
     * Uses the stored status, or a default of zero fields followed by on, on, soundon and
     * privacyon when none exists. It saves that value back so later loads find it, appends "^on"
     * or "^off" from network state, and sends the result via LoadShPref.
     */
    private void LoadPreferences(){

        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        myMem = sharedPreferences.getString("status", "");
        net = String.valueOf(isNetworkAvailable());
        if(net.equals("true")){
            network = "on";
        }
        else{
            network = "off";}
        if(myMem.equals("")){
            myMem = "0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^on^on^soundon^privacyon";
        }
        SavePreferences("status", myMem);
        myMem += "^"+network;
        LoadShPref();
    }
    /**
     * Embeds myMem inside single quotes in a javascript: URL, posted to the UI thread because the
     * WebView must be used there.
     */
    private void LoadShPref() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                webview.loadUrl("javascript:loadsharedpref('" + myMem + "')");
            }
        });
    }


    public class JavaScriptInterface {
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void androidJSInterstitial() {
            runOnUiThread(new Runnable() {
                public void run() {
                    showInter();
                }
            });
        }

        /**
         * Called by the page to ask for its saved state; the answer arrives later through
         * loadsharedpref.
         */
        @JavascriptInterface
        public void FromHtmlLoad(){
            LoadPreferences();
        }

        @JavascriptInterface
        public void linkToPrivacy() {

            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.bubblegames.example/privacy_policy.html"));
            startActivity(myIntent);
        }

        @JavascriptInterface
        public void linkToDeveloperPage() {

            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
            startActivity(myIntent);
        }

        /**
         * Opens whatever URI the page passes with ACTION_VIEW; if no app handles it, startActivity
         * throws ActivityNotFoundException.
         */
        @JavascriptInterface
        public void MyFunctioMarket(String text) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(text));
            startActivity(i);
        }

        /**
         * Plays once at the stored volume with priority 1, no loop and normal rate; the two
         * methods below do the same for the other samples.
         */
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

        /**
         * Shows the page's text centred on screen for a short time.
         */
        @JavascriptInterface
        public void ToastScore(final String besedilo) {
            Toast toast = Toast.makeText(getApplicationContext(), besedilo, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        /**
         * For example, the third, sixth and ninth calls request the interstitial, on the UI
         * thread.
         */
        @JavascriptInterface
        public void InterstitalCounter() {
            counter++;
            if (counter%3 == 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showInter();
                    }
                });
            }
        }

        /**
         * Finishing the activity leads to onDestroy, which releases the SoundPool.
         */
        @JavascriptInterface
        public void ExitGame() {
            finish();
        }

        @JavascriptInterface
        public void shareTo() {
            // Chooser share carrying a subject, the store link and the launcher icon as a resource
            // URI stream.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            share.putExtra(Intent.EXTRA_SUBJECT, "Try best Bubble Pop game on GooglePlay!");
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.cybetix.pop.wintrino");
            share.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("android.resource://" + getPackageName() + "/" + R.mipmap.ic_launcher));

            startActivity(Intent.createChooser(share, "Share with"));
        }

        @JavascriptInterface
        public void shareToFaceBook() {
            int fbTest = 0;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String text = "http://play.google.com/store/apps/details?id=com.cybetix.pop.wintrino";
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // Lists activities that accept plain-text ACTION_SEND and launches the first whose
            // class name contains "facebook"; if none matches, fbTest stays 0 and the toast is
            // shown.
            PackageManager pm = mContext.getPackageManager();
            List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
            for (final ResolveInfo app : activityList) {
                if ((app.activityInfo.name).contains("facebook")) {
                    fbTest++;
                    final ActivityInfo activity = app.activityInfo;
                    final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.setComponent(name);
                    mContext.startActivity(shareIntent);
                    break;
                }
            }
            if(fbTest == 0) {  //fb not installed
                Toast.makeText(mContext, "Sorry! No Facebook application detected.", Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Stores the page's string, then calls LoadPreferences so the page gets it back with the
         * current network field appended.
         */
        @JavascriptInterface
        public void SaveSPfromHTML(final String besediloX) {
            SavePreferences("status", besediloX);
            LoadPreferences();
        }
        // ZA KLIC KATEREKOLI FUNKCIJE IZ WEBVIEWA
        @JavascriptInterface
        public void runTheScript(final String mojaHtmlFunkcija) {
            // Prefixes the page's text with javascript: and loads it on the UI thread, so the page
            // can run its own functions from a bridge call.
            MainActivityAppBrain.this.runOnUiThread(new Runnable() {
                public void run() {
                    webview.loadUrl("javascript:" + mojaHtmlFunkcija);
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the native sound resources before teardown; play calls after this would use a
        // released pool.
        soundPool.release();
        super.onDestroy();
    }
}
