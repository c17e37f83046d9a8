/*
 * Robolectric tests of taps on Dashboard: each entry starts its target, and when an interstitial
 * is ready to close, a tap waits for that close. openDashboard gives a resumed dashboard whose
 * pending main-looper tasks have run. tap clicks a list row as the user would.
 */
package com.taltatec.golchalyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    static Dashboard openDashboard() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /**
     * No row view is passed, and the position doubles as the row id.
     */
    private static void tap(Dashboard dashboard, int position) {
        ((ListView) dashboard.findViewById(R.id.list)).performItemClick(null, position, position);
    }

    @Test
    public void itemsOpenTheirScreensWithoutBanner() {
        Dashboard dashboard = openDashboard();
        Class<?>[] screens = {Html114785.class, Html114795.class, Html114950.class, Html114951.class};
        for (int i = 0; i < screens.length; i++) {
            tap(dashboard, i);
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());

            // Each screen is built from the intent that the dashboard started. Its banner
            // container is gone, and its WebView loads index.html from the asset folder named
            // after the class.
            AndromoActivity screen = Robolectric.buildActivity(screens[i].asSubclass(AndromoActivity.class), started).setup().get();
            assertEquals(View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());
            assertEquals("file:///android_asset/" + screens[i].getSimpleName() + "/index.html",
                    shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
        }
        tap(dashboard, 4);
        assertEquals("market://details?id=com.taltatec.golchalyrics", shadowOf(dashboard).getNextStartedActivity().getDataString());
        tap(dashboard, 5);
        assertEquals("market://developer?id=Taltatec", shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void tapWaitsForTheInterstitialThatIsShown() {
        Dashboard dashboard = openDashboard();
        InterstitialHelper helper = (InterstitialHelper) AdLoader.getInterstitialHelper(dashboard);
        // Setting the shared helper to run on close with an ad ready makes the tap hold its
        // Runnable. onAdClosed then releases it, which starts Html114795 for row 1.
        helper.displayTiming = DisplayTiming.RUN_ON_CLOSED;
        helper.adReady = true;

        tap(dashboard, 1);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        helper.onAdClosed();
        assertEquals(Html114795.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
