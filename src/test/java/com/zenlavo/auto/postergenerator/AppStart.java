/*
 * A Robolectric test that drives the launch from the splash screen to the start screen, using
 * Host's methods to install providers, take screenshots and wait.
 */
package com.zenlavo.auto.postergenerator;

import android.content.Intent;

import com.zenlavo.auto.postergenerator.activity.SplashActivity;
import com.zenlavo.auto.postergenerator.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): launches the app as the launcher does, under Robolectric as its host, and writes a
 * PNG of each screen reached to target/screens. Run with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Providers are installed before the first activity is built, so the splash starts with
        // them in place.
        Host.installProviders();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zenlavo.auto.postergenerator", SplashActivity.class.getName());
        // setup() takes the activity through create, start and resume, so it is showing before the
        // screenshot.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        File screens = new File("target/screens");
        System.out.println("screen: " + Host.screenshot(splash, new File(screens, "1-splash.png")));
        // Waits up to 15000 ms for the splash to move on; follow then returns the next screen as a
        // StartActivity for the second screenshot.
        Host.runUntilStarted(splash, 15000);
        StartActivity start = Host.follow(splash, StartActivity.class);
        System.out.println("screen: " + Host.screenshot(start, new File(screens, "2-start.png")));
    }
}
