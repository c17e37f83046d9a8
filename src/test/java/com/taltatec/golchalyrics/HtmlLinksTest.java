/*
 * Parameterized Robolectric tests, run once per HTML screen, of how each screen's WebViewClient
 * and download listener treat links. The constructor opens the screen on its default page and
 * keeps its WebView, shadow and client. Each test then calls shouldOverrideUrlLoading as the
 * WebView would, and reads the started intents or the latest toast. A true result from the client
 * means the app handled the link; false leaves the WebView to load it.
 */
package com.taltatec.golchalyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collection;

/** Links in the HTML screens' pages, driven through each screen's WebViewClient as the WebView would. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HtmlLinksTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{{Html114785.class}, {Html114795.class}, {Html114950.class}, {Html114951.class}});
    }

    private final AndromoActivity activity;
    private final WebView view;
    private final ShadowWebView shadow;
    private final WebViewClient client;

    public HtmlLinksTest(Class<? extends AndromoActivity> screen) {
        activity = HtmlScreenTest.open(screen, null, null);
        view = HtmlScreenTest.webView(activity);
        shadow = shadowOf(view);
        client = shadow.getWebViewClient();
    }

    private Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reads from the application's shadow so that starts from any context in the app are seen.
     * Each call takes one intent off the queue and gives null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(application()).getNextStartedActivity();
    }

    @Test
    public void eachSchemeIsHandedToAnotherApp() {
        String[][] links = {
                {"tel:*123#", Intent.ACTION_DIAL, "tel:*123%23"},
                {"tel://555 0101", Intent.ACTION_DIAL, "tel:555%200101"},
                {"sms:5551234", Intent.ACTION_VIEW, "sms:5551234"},
                {"smsto:5551234", Intent.ACTION_SENDTO, "smsto:5551234"},
                {"mailto:info@example.com", Intent.ACTION_VIEW, "mailto:info@example.com"},
                {"geo:0,0?q=Main Street", Intent.ACTION_VIEW, "geo:0,0?q=Main%20Street"},
                {"market://details?id=com.example", Intent.ACTION_VIEW, "market://details?id=com.example"},
                {"vnd.youtube:abc%20d", Intent.ACTION_VIEW, "vnd.youtube:abc%20d"}};
        for (String[] link : links) {
            assertTrue(link[0], client.shouldOverrideUrlLoading(view, link[0]));
            Intent started = nextStarted();
            assertEquals(link[0], link[1], started.getAction());
            assertEquals(link[0], link[2], started.getDataString());
        }
        // The # that the tel URI holds as %23 decodes back, so the number reaches the dialer as
        // *123#.
        assertEquals("*123#", Uri.parse(links[0][2]).getSchemeSpecificPart());
    }

    @Test
    public void eachSchemeShowsItsToastWhenNoAppTakesIt() {
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no installed activity answers. Each link therefore ends in its own toast.
        shadowOf(application()).checkActivities(true);
        String[][] links = {
                {"tel:5551234", activity.getString(R.string.dialer_not_available)},
                {"sms:5551234", activity.getString(R.string.no_app_found_to_open_url)},
                {"mailto:info@example.com", activity.getString(R.string.no_email_clients_configured)},
                {"geo:0,0", activity.getString(R.string.no_app_found_to_open_map_location)},
                {"market://details?id=com.example", activity.getString(R.string.no_app_found_to_open_market_link)},
                {"vnd.youtube:abc", activity.getString(R.string.no_app_found_to_open_url)}};
        for (String[] link : links) {
            assertTrue(client.shouldOverrideUrlLoading(view, link[0]));
            assertEquals(link[0], link[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void appLinkOpensScreenOnItsPage() {
        // The host names a class within the app's package, and the path becomes the page extra.
        assertTrue(client.shouldOverrideUrlLoading(view, "andromo://Html114795/index.html"));
        Intent started = nextStarted();
        assertEquals(Html114795.class.getName(), started.getComponent().getClassName());
        assertEquals("/index.html", started.getStringExtra("com.taltatec.golchalyrics.NAVIGATION_PAGE"));

        shadowOf(application()).checkActivities(true);
        // A start that fails still counts as handled. The toast shows the link decoded, with %20
        // as a space.
        assertTrue(client.shouldOverrideUrlLoading(view, "andromo://Nowhere/a%20page.html"));
        assertEquals(activity.getString(R.string.failed_to_open_url, "andromo://Nowhere/a page.html"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webLinksLoadInPlaceAndEmptyUrlIsSwallowed() {
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/"));
        // An empty URL is consumed and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(view, ""));
        assertEquals(null, nextStarted());
    }

    @Test
    public void aboutBlankReplaysTheLastLink() {
        // about:blank repeats the previous link in that link's own way: an external link is
        // started again, and a web link is loaded into the WebView.
        client.shouldOverrideUrlLoading(view, "tel:5551234");
        nextStarted();
        assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertEquals("tel:5551234", nextStarted().getDataString());

        client.shouldOverrideUrlLoading(view, "https://example.com/page");
        assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertEquals("https://example.com/page", shadow.getLastLoadedUrl());
    }

    /** An app that views web pages of no given type. */
    static void addBrowser() throws Exception {
        // The filter gives no MIME type, so it matches only view intents that carry no type.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        packageManager.addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void downloadGoesToAnAppForItsType() throws Exception {
        String url = "https://example.com/song.mp3";
        // The last argument is the content length. Without activity checking, the typed intent is
        // started as it is.
        shadow.getDownloadListener().onDownloadStart(url, "", "", "audio/mpeg", 10);
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("audio/mpeg", started.getType());

        // Now the browser is the only app, and it takes no typed intents. The listener therefore
        // falls back to viewing the bare URL with no type.
        shadowOf(application()).checkActivities(true);
        addBrowser();
        shadow.getDownloadListener().onDownloadStart(url, "", "", "audio/mpeg", 10);
        started = nextStarted();
        assertEquals(url, started.getDataString());
        assertEquals(null, started.getType());
    }
}
