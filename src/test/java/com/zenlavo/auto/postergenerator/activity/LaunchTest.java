/*
 * Checks app start through the splash screen under Robolectric. The launcher intent and a
 * shared-text intent are each run until the splash asks for its next screen, and the tests then
 * check where it went and what the intent carried. They also check that the splash parses the
 * remote-config defaults XML and passes the result to Firebase Remote Config. The parser's
 * handling of repeated and half entries is tested by swapping in resources whose XML comes from a
 * string.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.ConfigInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.StringReader;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from reset singletons and newly created providers.
        Host.installProviders();
    }

    /** Runs the splash, started with `intent`, until it opens the next screen. */
    static SplashActivity launch(Intent intent) throws Exception {
        // The component is set explicitly so that the intent reaches the splash whatever action it
        // carries.
        intent.setClassName("com.zenlavo.auto.postergenerator", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Up to 15 s of wall clock for the splash to ask for its next screen.
        Host.runUntilStarted(splash, 15000);
        return splash;
    }

    /** Job 1: the launcher intent runs the splash through to the start screen. */
    @Test
    public void launcherIntentReachesStartScreen() throws Exception {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(splash.isFinishing());
        // The progress bar is full by the time the next screen is requested.
        assertTrue(splash.progressBar.getProgress() == 100);
        // res/xml/remote_config_defaults.xml, as the splash's parser handed it to the config service
        assertEquals("{\"interstitial_interval\":\"30\"}", FirebaseRemoteConfig.getInstance().defaultConfigsCache.getBlocking().getConfigs().toString());
        // the first ad came (loading dialog, then the ad) and closed before the start screen
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is an AppCompat AlertDialog and is closed by then.
        assertTrue(loading instanceof AlertDialog);
        assertFalse(loading.isShowing());

        // Takes the splash's intent and builds the start screen from it.
        StartActivity start = Host.follow(splash, StartActivity.class);
        assertTrue(start.drawer instanceof DrawerLayout);
        NavigationView nav = start.findViewById(R.id.nav_view);
        // The rate item's presence shows that the drawer menu was inflated.
        assertNotNull(nav.getMenu().findItem(R.id.nav_rate));
        assertTrue(start.llGallery.isShown());
        assertTrue(start.llCollection.isShown());
    }

    /** Job 2: shared text goes to the poster maker with the same action, type and text; empty text to the start screen. */
    @Test
    public void sharedTextIsRouted() throws Exception {
        SplashActivity splash = launch(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Summer sale"));
        // Non-empty shared text goes to MainActivity with the same action, type and extra.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, next.getAction());
        assertEquals("text/plain", next.getType());
        assertEquals("Summer sale", next.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(splash.isFinishing());

        // The same share with an empty string goes to the start screen instead.
        splash = launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, ""));
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The splash's defaults parser: a later entry overwrites an earlier one, a half entry is skipped. */
    @Test
    public void defaultsParserKeepsLastValueAndSkipsHalfEntries() throws Exception {
        // Entries: a=1, then b with no value, then the value 7 with no key, then a=2; only a=2
        // should remain.
        final String xml = "<defaultsMap><entry><key>a</key><value>1</value></entry>"
                + "<entry><key>b</key></entry><entry><value>7</value></entry>"
                + "<entry><key>a</key><value>2</value></entry></defaultsMap>";
        final Application app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // A Resources subclass on the app's assets and configuration answers every getXml call
        // with the string above, whatever the id.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    final XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(xml));
                    // A dynamic proxy presents the plain pull parser as an XmlResourceParser;
                    // close does nothing and every other call is forwarded.
                    return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{XmlResourceParser.class},
                            (proxy, method, args) -> method.getName().equals("close") ? null : method.invoke(parser, args));
                } catch (XmlPullParserException e) {
                    // getXml cannot throw the checked parser exception, so it is wrapped.
                    throw new IllegalStateException(e);
                }
            }
        };
        // the config service's context, as its init provider hands it over, reads this XML as the defaults file
        new ConfigInitProvider().attachInfo(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public Context getApplicationContext() {
                // Returning itself keeps the replaced resources when the service asks for the
                // application context.
                return this;
            }
        }, null);
        // Launching runs the splash, which parses the defaults and passes them to the service.
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals("{\"a\":\"2\"}", FirebaseRemoteConfig.getInstance().defaultConfigsCache.getBlocking().getConfigs().toString());
    }
}
