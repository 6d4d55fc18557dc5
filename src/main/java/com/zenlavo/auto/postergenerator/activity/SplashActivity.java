/*
 * Sets up ads, loads remote-config defaults from an XML resource into Firebase Remote Config's
 * defaults cache, and starts a background config fetch whose result goes to ConfigFetchListener. A
 * worker thread then fills the progress bar over about 3.3 seconds. Back on the UI thread it shows
 * an interstitial, and when that completes it routes onward. A plain-text share intent is
 * forwarded to MainActivity; otherwise StartActivity opens. The splash then finishes, and
 * onActivityResult ends the whole process when MainActivity returns RESULT_OK.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.IgnoreFetchResult;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import com.zenlavo.auto.postergenerator.R;

import app.ads.AdManager;
import app.poster.listener.ConfigFetchListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashActivity extends AppCompatActivity {

    /**
     * Bound in onCreate before the worker thread starts, because runProgressLoop writes to it from
     * that thread.
     */
    public ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AdManager.getInstance().initAds(getApplicationContext());

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
        configBuilder.setDeveloperModeEnabled(false);
        FirebaseRemoteConfigSettings configSettings = configBuilder.build();

        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // read the remote config defaults from the XML resource
        Context context = mFirebaseRemoteConfig.context;
        // Collects key/value pairs from the XML; these later replace the whole default config
        // container.
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser xml = null;
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                // The parser expects "entry" elements, each holding "key" and "value" child tags
                // whose text becomes one pair.
                xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                String currentTag = null;
                String key = null;
                String value = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Remembers the open tag so that the next TEXT event can be attributed to
                        // a key or a value.
                        currentTag = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.getName().equals("entry")) {
                            // An entry that lacks a key or a value is logged and dropped. A
                            // repeated key overwrites the earlier value through put.
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            // Reset per entry so that a key or value cannot carry over into the
                            // next entry.
                            key = null;
                            value = null;
                        }
                        // Cleared on every end tag, so whitespace text between tags fails the
                        // currentTag check and is ignored.
                        currentTag = null;
                    } else if (eventType == XmlPullParser.TEXT && currentTag != null) {
                        switch (currentTag) {
                            case "key":
                                key = xml.getText();
                                break;
                            case "value":
                                value = xml.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig",
                                        "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                    eventType = xml.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        } finally {
            // Closing in finally releases the parser even when parsing throws partway through.
            if (xml != null) {
                xml.close();
            }
        }

        try {
            ConfigContainer.Builder containerBuilder = ConfigContainer.newBuilder();
            // Whatever pairs were parsed, possibly none, become the defaults. They are set in
            // memory and then stored through the defaults cache. A JSON failure is only logged,
            // and no defaults are installed.
            containerBuilder.replaceConfigsWith(new JSONObject(defaults));
            ConfigContainer defaultsContainer = containerBuilder.build();
            ConfigCacheClient defaultsCache = mFirebaseRemoteConfig.defaultConfigsCache;
            defaultsCache.updateInMemoryConfigContainer(defaultsContainer);
            defaultsCache.put(defaultsContainer, false);
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
        }

        // Developer mode was disabled above, so this normally yields 3600 seconds, meaning at most
        // one fetch per hour from cache.
        long cacheExpiration = mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600;

        ConfigFetchHandler configFetchClient = mFirebaseRemoteConfig.fetchHandler;
        // A stored developer-mode preference still wins. When it is true, the interval becomes 0
        // and every launch fetches.
        boolean isDeveloperModeEnabled = configFetchClient.metadataClient.preferences.getBoolean("is_developer_mode_enabled", false);
        long minimumFetchInterval = isDeveloperModeEnabled ? 0L : cacheExpiration;
        // The fetch completes asynchronously into ConfigFetchListener. The splash flow below does
        // not wait for it.
        configFetchClient.fetchedConfigsCache.get().continueWithTask(configFetchClient.executor, task -> ConfigFetchHandler.fetchIfCacheExpiredAndNotThrottled(configFetchClient, minimumFetchInterval, task)).onSuccessTask(IgnoreFetchResult.INSTANCE).addOnCompleteListener(this, new ConfigFetchListener(this, mFirebaseRemoteConfig));
        progressBar = findViewById(R.id.progress);

        // Runs on a separate thread so that the 300 ms sleeps do not block the UI thread.
        Thread logoAnimThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this thread for 11 × 300 ms = 3.3 s before the ad is shown.
                animateProgress(SplashActivity.this);

                // Ad display and activity navigation are posted back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.getInstance().showInterstitial(SplashActivity.this, new AdManager.AdCallback() {
                            @Override
                            public void onComplete() {
                                Intent intent = getIntent();
                                String action = intent.getAction();
                                String type = intent.getType();
                                String imagePath = "";  // if any

                                // The share intent is honoured only on first creation. A recreated
                                // activity (non-null state) always goes to the start screen. Only
                                // a text/plain ACTION_SEND supplies the path.
                                if (savedInstanceState == null && type != null) {
                                    if ("text/plain".equals(type) && Intent.ACTION_SEND.equals(action)) {
                                        imagePath = intent.getStringExtra(Intent.EXTRA_TEXT);
                                    }

                                }
                                // TextUtils.isEmpty also covers a null extra, so a share without
                                // text falls through to StartActivity.
                                if (!TextUtils.isEmpty(imagePath)) {
                                    //Start new activity
                                    Intent edit_intent = new Intent(SplashActivity.this, MainActivity.class);
                                    edit_intent.setAction(action);
                                    edit_intent.setType(type);
                                    edit_intent.putExtra(Intent.EXTRA_TEXT, imagePath);
                                    // Request code 0 is the one onActivityResult reacts to.
                                    startActivityForResult(edit_intent, 0);
                                } else {
                                    openStartScreen(SplashActivity.this);
                                }

                                // Finishing in both branches keeps the splash out of the back
                                // stack.
                                SplashActivity.this.finish();
                            }
                        });
                    }
                });
            }
        });
        logoAnimThread.start();
    }

    /**
     * Static entry point that just delegates to the instance method.
     */
    public static void openStartScreen(final SplashActivity splashActivity) {
        splashActivity.launchStartActivity();
    }

    public final void launchStartActivity() {
        startActivity(new Intent(this, StartActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 with RESULT_OK triggers this. The activity finishes and the whole process
        // is killed, and any exception is swallowed. Other results do nothing.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception ex) {
                }
            }
        }
    }

    public static void animateProgress(SplashActivity splashActivity) {
        splashActivity.runProgressLoop();
    }

    public final void runProgressLoop() {
        // The counter runs 0..10, giving progress 0, 10, …, 100, with each step after a 300 ms
        // sleep. An interrupt is printed and the loop moves on to the next step.
        for (int counter = 0; counter <= 10; ++counter) {
            try {
                Thread.sleep(300);
                progressBar.setProgress(counter * 10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
