package com.zenlavo.auto.postergenerator.activity;

import android.content.Intent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
    }

    /** Job 1: the launcher intent runs the splash through to the start screen. */
    @Test
    public void launcherIntentReachesStartScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zenlavo.auto.postergenerator", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Host.runUntilStarted(splash, 15000);
        assertTrue(splash.isFinishing());
        assertTrue(splash.progressBar.getProgress() == 100);

        StartActivity start = Host.follow(splash, StartActivity.class);
        assertTrue(start.drawer instanceof DrawerLayout);
        NavigationView nav = start.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_rate));
        assertTrue(start.llGallery.isShown());
        assertTrue(start.llCollection.isShown());
    }
}
