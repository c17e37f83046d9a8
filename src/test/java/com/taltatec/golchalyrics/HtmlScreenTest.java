/*
 * Parameterized Robolectric tests, one run per HTML screen, of what each screen does: its title,
 * starting page, saved state, load errors, refresh, back key, Up and geolocation prompts. Each
 * parameter row gives the screen class, its title string, and whether it refuses a page path that
 * climbs out of its folder with "..". HtmlLinksTest shares open and webView. open builds a screen
 * from a launch intent with the page extra, runs it to resumed and idles the main looper before
 * any check.
 */
package com.taltatec.golchalyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;

/** The four HTML screens, as the app starts them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HtmlScreenTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Html114951 is the one screen that loads a parent-climbing path as given; the other three
        // fall back to index.html.
        return Arrays.asList(new Object[][]{
                {Html114785.class, R.string.Html114785_activity_title, true},
                {Html114795.class, R.string.Html114795_activity_title, true},
                {Html114950.class, R.string.Html114950_activity_title, true},
                {Html114951.class, R.string.Html114951_activity_title, false}});
    }

    private final Class<? extends AndromoActivity> screen;
    private final int titleId;
    private final boolean refusesParentSegment;
    private final String folder;

    public HtmlScreenTest(Class<? extends AndromoActivity> screen, int titleId, boolean refusesParentSegment) {
        this.screen = screen;
        this.titleId = titleId;
        this.refusesParentSegment = refusesParentSegment;
        this.folder = "file:///android_asset/" + screen.getSimpleName();
    }

    static AndromoActivity open(Class<? extends AndromoActivity> screen, String page, Bundle savedState) {
        // A null page still puts the extra, holding null, and the screen then opens index.html.
        Intent intent = new Intent().putExtra("com.taltatec.golchalyrics.NAVIGATION_PAGE", page);
        ActivityController<? extends AndromoActivity> controller = Robolectric.buildActivity(screen, intent);
        // setup(savedState) passes the bundle into creation, as a recreated activity would receive
        // it.
        AndromoActivity activity = (savedState == null ? controller.setup() : controller.setup(savedState)).get();
        // Idling runs anything that the screen queued during setup, so it has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static WebView webView(AndromoActivity activity) {
        return (WebView) activity.findViewById(R.id.webView1);
    }

    @Test
    public void opensWithTitleDefaultPageAndUpArrow() {
        AndromoActivity activity = open(screen, null, null);
        assertEquals(activity.getString(titleId), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(folder + "/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
        // The Up arrow is on, so the screen reported a reachable parent.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void navigationPageLoadsThatPageOfTheFolder() {
        assertEquals(folder + "/page.html", shadowOf(webView(open(screen, "/page.html", null))).getLastLoadedUrl());

        // A page path of /../Html000000/index.html tries to leave the screen's folder.
        String parentPage = shadowOf(webView(open(screen, "/../Html000000/index.html", null))).getLastLoadedUrl();
        assertEquals(refusesParentSegment ? folder + "/index.html" : folder + "/../Html000000/index.html", parentPage);
    }

    @Test
    public void savedStateIsRestored() {
        ActivityController<? extends AndromoActivity> first = Robolectric.buildActivity(screen).setup();
        // saveInstanceState records the history entry, and the restored screen then loads
        // second.html instead of its default page.
        shadowOf(webView(first.get())).pushEntryToHistory(folder + "/second.html");
        Bundle state = new Bundle();
        first.saveInstanceState(state);

        AndromoActivity restored = open(screen, null, state);
        assertEquals(folder + "/second.html", shadowOf(webView(restored)).getLastLoadedUrl());
    }

    @Test
    public void loadErrorOfCurrentPageBlanksItAndOffersRetry() {
        AndromoActivity activity = open(screen, null, null);
        WebView view = webView(activity);
        ShadowWebView shadow = shadowOf(view);
        WebViewClient client = shadow.getWebViewClient();
        String page = folder + "/index.html";
        // Marking the page as started makes it the current page that errors are compared against.
        client.onPageStarted(view, page, null);

        // An error for some other resource, such as an image, neither blanks the page nor opens a
        // dialog.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "", "https://example.com/image.png");
        assertEquals(page, shadow.getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // An error for the current page swaps in about:blank and asks to retry. The positive
        // button reloads the page. On a second error, the negative button only dismisses the
        // dialog and leaves the blank page.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "", page);
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet connection",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work that the click queued before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadow.getLastLoadedUrl());

        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "", page);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("about:blank", shadow.getLastLoadedUrl());
    }

    @Test
    public void refreshReloadsCurrentPageAndSpinsWhileLoading() {
        AndromoActivity activity = open(screen, null, null);
        WebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        MenuItem refresh = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
        String page = folder + "/other.html";

        // The refresh item's action view stays expanded from page start to page finish, as a
        // loading indicator.
        client.onPageStarted(view, page, null);
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(view, page);
        assertFalse(refresh.isActionViewExpanded());

        // Refresh reloads the last page that the client saw start, not the about:blank that was
        // loaded directly.
        view.loadUrl("about:blank");
        assertTrue(activity.onOptionsItemSelected(refresh));
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void backKeyStepsBackThroughHistory() {
        AndromoActivity activity = open(screen, null, null);
        // With history to go back to, the back key steps the WebView back once and is consumed.
        shadowOf(webView(activity)).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());

        // After onRenderProcessGone, the screen still consumes the back key.
        shadowOf(webView(activity)).getWebViewClient().onRenderProcessGone(webView(activity), null);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void upReturnsToDashboard() {
        AndromoActivity activity = open(screen, null, null);
        // Up names Dashboard, the first parent class, with CLEAR_TOP so that an existing Dashboard
        // comes forward. This screen then finishes.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void geolocationIsRefusedAndPermissionResultsAnsweredAsCoded() throws Exception {
        AndromoActivity activity = open(screen, null, null);
        final Boolean[] answer = new Boolean[1];
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answer[0] = allow;
            }
        };
        // A web page that asks for location is answered false at once.
        shadowOf(webView(activity)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals(false, answer[0]);

        // Grant arrays per result: {0,0} is all PERMISSION_GRANTED and allows; {0,-1} holds one
        // PERMISSION_DENIED and refuses; an empty array refuses. Request code 1 answers the
        // pending prompt, while code 2 leaves it unanswered, so the answer stays null.
        int[][] results = {{0, 0}, {0, -1}, {}};
        boolean[] allowed = {true, false, false};
        for (int i = 0; i < results.length; i++) {
            answer[0] = null;
            setPendingPrompt(activity, callback, "https://example.com");
            activity.onRequestPermissionsResult(1, new String[0], results[i]);
            assertEquals(allowed[i], answer[0]);
        }
        answer[0] = null;
        setPendingPrompt(activity, callback, "https://example.com");
        activity.onRequestPermissionsResult(2, new String[0], results[0]);
        assertNull(answer[0]);
    }

    /** A prompt that waits for the permission result, as the screen keeps it while geolocation is on. */
    private static void setPendingPrompt(AndromoActivity activity, GeolocationPermissions.Callback callback, String origin) throws Exception {
        // Only fields declared on the screen's own class are searched. A field of the callback
        // type gets the callback, and a field whose name ends in eoOrigin gets the origin.
        for (Field field : activity.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getType() == GeolocationPermissions.Callback.class)
                field.set(activity, callback);
            else if (field.getName().endsWith("eoOrigin"))
                field.set(activity, origin);
        }
    }
}
