/*
 * Checks which store link each Market screen opens for each store a build can target. It sets the
 * static IntentHelper.store and then reads the next activity the application was asked to start.
 * Market289259 opens the app's page and Market289286 the developer's page. When nothing opens, the
 * test checks which toast was shown, or that none was.
 */
package com.taltatec.golchalyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Dashboard's store links, through runIntent as the Dashboard calls it. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private final Dashboard dashboard = DashboardTest.openDashboard();
    /**
     * The static store is captured before a test changes it and put back after the test, so later
     * tests see the built value.
     */
    private final String builtStore = IntentHelper.store;

    @After
    public void restoreBuiltStore() {
        IntentHelper.store = builtStore;
    }

    private String opened() {
        // Pops the next started activity; null means nothing was started since the last call.
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    private String toast(int id) {
        return dashboard.getString(id);
    }

    @Test
    public void googlePlayOpensMarketLinkThenWebPageThenTells() throws Exception {
        IntentHelper.store = "google";
        new Market289259().runIntent(dashboard);
        assertEquals("market://details?id=com.taltatec.golchalyrics", opened());
        new Market289286().runIntent(dashboard);
        assertEquals("market://developer?id=Taltatec", opened());

        // From here on, a start with no matching activity fails instead of succeeding. The market
        // link then finds no app and the toast is shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        new Market289259().runIntent(dashboard);
        assertNull(opened());
        assertEquals(toast(R.string.no_app_found_to_open_market_link), ShadowToast.getTextOfLatestToast());

        // Once a browser is present, both links fall back to web pages on the Play site.
        HtmlLinksTest.addBrowser();
        new Market289259().runIntent(dashboard);
        assertEquals("http://play.google.com/store/apps/details?id=com.taltatec.golchalyrics", opened());
        new Market289286().runIntent(dashboard);
        assertEquals("http://play.google.com/store/apps/developer?id=Taltatec", opened());
    }

    @Test
    public void amazonBuildOpensAppPageOnly() {
        IntentHelper.store = "amazon";
        new Market289259().runIntent(dashboard);
        assertEquals("amzn://apps/android?p=com.taltatec.golchalyrics", opened());
        new Market289286().runIntent(dashboard);
        // The Amazon build opens no developer page: nothing starts and a toast says the link could
        // not be opened.
        assertNull(opened());
        assertEquals(toast(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alternateStoreBuildOpensAppPageOnly() {
        IntentHelper.store = "alternate";
        new Market289259().runIntent(dashboard);
        assertEquals(dashboard.getString(R.string.alternate_store_url, "com.taltatec.golchalyrics"), opened());
        new Market289286().runIntent(dashboard);
        // The alternate store also opens no developer page, but shows no toast either.
        assertNull(opened());
        assertNull(ShadowToast.getLatestToast());
    }
}
