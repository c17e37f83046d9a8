/*
 * Shows bundled HTML pages or a configured start URL in a WebView, with a toolbar refresh action,
 * back navigation through page history, and hand-off of non-web links to other apps. onCreate
 * configures the WebView and attaches PageWebViewClient and PageChromeClient. It then loads a
 * navigation page from the launching intent, restores saved state, or loads the default URL. The
 * two clients write shared fields: currentUrl and loading track the page in progress and drive the
 * refresh action view, and lastUrl remembers the last handled link so a blank page can replay it.
 * Geolocation prompts park their callback and origin in fields until onRequestPermissionsResult
 * answers them for request code 1.
 */
package com.taltatec.golchalyrics;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html114795 extends AndromoActivity {

    protected @Override
    boolean isParentReachable() {
        // Asks the shared static checker, with the key "material", whether the parent screen can
        // be reached from here.
        return reachabilityChecker.isReachable(this, "material");
    }

    public @Override
    String[] getParentClassNamesArray() {
        // The parent class names come from a string-array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected @Override
    String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    protected @Override
    String getActivityTitleForAnalytics() {
        return getString(R.string.Html114795_activity_title);
    }

    protected @Override
    void setContentView() {
        setContentView(R.layout.webview_main);
    }

    protected @Override
    boolean isDetailActivity() {
        return false;
    }

    protected @Override
    boolean isToolbarEnabled() {
        return true;
    }

    protected @Override
    boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Static, so one checker instance is shared by every instance of this activity.
     */
    private static ParentChecker reachabilityChecker = new ParentChecker();
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it from AdConfig only while it
     * is still -1.
     */
    int themeId = -1;
    private int lastRequestCode = -1;
    WebView webView;
    MenuItem refreshItem;
    /**
     * While false, handleUrl sends sms and smsto links through launchExternalIntent and skips the
     * custom-scheme branch, so ordinary web links fall through and load in the WebView.
     */
    private boolean handleCustomSchemes = false;

    /**
     * Set by onPageStarted and cleared by onPageFinished; onCreateOptionsMenu reads it so a menu
     * created in the middle of a load still shows the refresh animation.
     */
    private boolean loading = false;
    /**
     * While false, the WebView setting is never turned on and every geolocation prompt is denied
     * at once in PageChromeClient.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag drives all of the zoom-related settings in onCreate together.
     */
    private boolean zoomEnabled = true;
    /**
     * Set together with pendingGeoOrigin when a location prompt has to wait for the user;
     * onRequestPermissionsResult clears both after answering.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    /**
     * Last non-blank URL whose load started; refresh and the Retry button reload it, and
     * showConnectionError only reacts to errors for this URL.
     */
    private String currentUrl;
    /**
     * Toggled by onResume and onPause; showConnectionError checks it so no dialog is built while
     * the activity is not in the foreground.
     */
    private boolean isResumed;

    /**
     * Both location permissions are always requested together, with request code 1.
     */
    private static String[] locationPermissions = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (themeId == -1)
            themeId = AdConfig.getThemeId(this);

        setToolbarTitle(R.string.Html114795_activity_title);

        // The sync manager must exist before onPause, onResume and onPageFinished call
        // CookieSyncManager.getInstance(), so it is created first.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new PageChromeClient());

        // The geolocation setting is only switched on when the flag allows it; otherwise the
        // WebView default is kept.
        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        //noinspection deprecation
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // Mixed-content mode and third-party cookie settings exist only from API 21, so they are
        // guarded by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads are handed to an app that can view the URL with its MIME type; if none exists,
        // the URL itself is opened instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app for this mime-type, fall back to opening the URL itself
                    IntentHelper.openUrl(webView.getContext(), url);
                }
            }
        });

        String navPage = "";
        Intent intent = this.getIntent();
        if (intent != null)
            navPage = intent.getStringExtra("com.taltatec.golchalyrics.NAVIGATION_PAGE");

        if ((navPage != null) && !navPage.equals("")
                && !isInsideAssetFolder("file:///android_asset/Html114795" + navPage))
            navPage = null;

        // With no usable navigation page, saved state wins over the default URL, so recreating the
        // activity keeps the back/forward list.
        if ((navPage == null) || (navPage.equals(""))) {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                String url = getString(R.string.Html114795_webview_content);
                webView.loadUrl(url);
            }
        } else {
            String url = "file:///android_asset/Html114795" + navPage;
            webView.loadUrl(url);
        }

        // The ad container is filled once here and again in onDelayedAdLoad.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout, AdPosition.NONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the WebView state lets onCreate call restoreState on the next creation; skipped
        // if the renderer crash handler already dropped the WebView.
        if (webView != null)
            webView.saveState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a parked geolocation prompt is handled here; any other result
        // goes to the superclass.
        if ((requestCode != 1) || (pendingGeoCallback == null) || (pendingGeoOrigin == null)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Access counts as granted only when the result array is non-empty and every entry is
        // granted; an empty array, as returned for an interrupted request, counts as denied.
        boolean granted = false;
        if (grantResults.length > 0) {
            granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        // The prompt is answered once with retain set to false, so the page will be asked again
        // next time, and the parked fields are cleared.
        pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
        pendingGeoCallback = null;
        pendingGeoOrigin = null;
    }

    /**
     * Expanding the refresh item's action view serves as the loading indicator; it does nothing
     * until the menu has been created.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null)
            MenuItemCompat.expandActionView(refreshItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when none is left does the activity
        // handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // Kept so PageWebViewClient can expand and collapse it as pages start and finish.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading)
            startRefreshAnimation();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads currentUrl rather than calling reload, so after a failed page was
        // replaced by about:blank the failed URL is tried again; reload is used only before any
        // page has started.
        if (item.getItemId() == R.id.refresh) {
            if (webView != null) {
                if (currentUrl != null)
                    webView.loadUrl(currentUrl);
                else
                    webView.reload();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause is called by name through reflection; if the method cannot be found or
        // invoked, nothing happens.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        isResumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        // Cookie syncing runs only between onResume and onPause.
        CookieSyncManager.getInstance().startSync();
        isResumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Routes link clicks via handleUrl, tracks page start and finish for the refresh indicator,
     * and replaces failed main pages with a blank page plus a retry dialog.
     */
    final class PageWebViewClient extends WebViewClient {

        /**
         * Holds the last URL that handleUrl or the intent launchers dealt with; a later
         * about:blank navigation replays it.
         */
        String lastUrl = "";

        private void showConnectionError(WebView view, String url) {
            // Errors for any URL other than the current main page are ignored, so a failed image
            // or script does not blank the page.
            if ((currentUrl == null) || !currentUrl.equals(url))
                return;

            // currentUrl survives this blank load because onPageStarted skips about:blank, which
            // is what lets Retry and refresh go back to the failed URL.
            view.loadUrl("about:blank");

            if (!isResumed || isFinishing())
                return;

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Html114795.this);
            alertBuilder.setTitle("No Internet connection");
            alertBuilder.setMessage("Please check your connection and try again.");
            alertBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Retry reloads whatever currentUrl is when the button is pressed.
                    if (currentUrl != null)
                        view.loadUrl(currentUrl);
                }
            });
            alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank never replaces currentUrl, so the URL of a failed page is kept.
            if (!url.equals("about:blank"))
                currentUrl = url;
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Html114795.this.loading = false;
            if (Html114795.this.refreshItem != null)
                MenuItemCompat.collapseActionView(Html114795.this.refreshItem);

            // Cookies are flushed to storage after each finished page.
            CookieSyncManager.getInstance().sync();

            // Dropping the history after the blank page stops Back from landing on that blank
            // placeholder.
            if (url.equals("about:blank"))
                view.clearHistory();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded and its load cancelled by returning true.
            if ((url == null) || url.equals("")) {
                lastUrl = url;
                return true;
            }

            return handleUrl(view, Uri.parse(url));
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // API 24+ variant; it shares the same routing as the string version.
            return handleUrl(view, request.getUrl());
        }

        private boolean launchIntent(String action, Uri uri, int errMsgID) {

            // lastUrl is recorded before launching so a later blank-page replay can fire this
            // intent again.
            lastUrl = uri.toString();

            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                // An errMsgID of 0 means fail silently; any exception from building or starting
                // the intent counts as failure.
                if (errMsgID != 0)
                    Toast.makeText(getApplicationContext(), errMsgID, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        private boolean launchExternalIntent(Uri uri, String scheme) {

            String url = uri.toString();
            lastUrl = url;
            try {
                // IntentHelper builds the intent from the URI and its scheme; any failure always
                // shows the generic "no app found" toast.
                Intent intent = IntentHelper.buildIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        /**
         * Returns true when the link is handled here and the WebView load is cancelled, false when
         * the WebView should load it. Checks run in order: app links first, then fixed schemes.
         * For example, "mailto:x" starts an ACTION_VIEW intent and returns true, while an https
         * link with handleCustomSchemes false reaches the end, is stored in lastUrl and returns
         * false.
         */
        private boolean handleUrl(WebView view, Uri uri) {

            String scheme = uri.getScheme();
            String url = uri.toString();

            if (UriChecks.isAppLink(uri)) {
                if (!IntentHelper.openAppLink(Html114795.this, uri)) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(uri)),
                            Toast.LENGTH_SHORT).show();
                }
                // App links count as handled even when opening fails; the toast is the only
                // feedback.
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // tel links open the dialer through ACTION_DIAL, which shows the number without
                // placing the call.
                launchIntent(Intent.ACTION_DIAL, UriBuilder.encode(UriChecks.toTelUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!handleCustomSchemes && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchExternalIntent(UriBuilder.encode(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.encode(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.encode(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.encode(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.encode(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (handleCustomSchemes) {

                // Web links load in place; anything else is resolved and handed to another app
                Uri resolvedUri = null;
                String resolvedUrl = null;

                try {
                    if (UriChecks.isWebUrl(uri)) {
                        lastUrl = url;
                        return false;
                    }

                    resolvedUri = UriBuilder.normalize(uri);
                    resolvedUrl = resolvedUri.toString();

                    try {
                        IntentHelper.openUrl(view.getContext(), resolvedUrl);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = resolvedUrl;
                    return true;
                } catch (Exception e) {
                    // The failure toast shows the best URL known: the original for web URLs, the
                    // normalized one if normalization succeeded, otherwise the original.
                    if (UriChecks.isWebUrl(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.sanitize(UriChecks.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    } else if (resolvedUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(resolvedUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = resolvedUrl;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                }

                return true;
            }

            // This exact asset URL is left for the WebView to load.
            if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            }

            // A blank page replaces a failed load: handle the last URL again
            if ("about:blank".equalsIgnoreCase(url)) {
                // If lastUrl used one of the intent-launching schemes, it is routed through
                // handleUrl again so the intent fires; otherwise lastUrl is reloaded in the
                // WebView. For example, lastUrl "tel:123" reopens the dialer, while an https
                // lastUrl is simply loaded.
                uri = Uri.parse(lastUrl);
                boolean isSpecialScheme = false;
                if (uri != null) {
                    String lastScheme = uri.getScheme();
                    isSpecialScheme = (
                            ("andromo".equals(lastScheme)) ||
                                    ("tel".equals(lastScheme)) ||
                                    ("mailto".equals(lastScheme)) ||
                                    ("geo".equals(lastScheme)) ||
                                    ("market".equals(lastScheme)) ||
                                    ("vnd.youtube".equals(lastScheme)) ||
                                    ("sms".equals(lastScheme)) ||
                                    ("smsto".equals(lastScheme))
                    );
                }

                if (isSpecialScheme)
                    handleUrl(view, uri);
                else
                    view.loadUrl(lastUrl);

                return true;
            }

            // Any other URL loads in the WebView and becomes the replay target.
            lastUrl = url;
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            // Older error callback; showConnectionError filters it down to the current page.
            showConnectionError(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
            // This variant also reports failed subresources, which showConnectionError ignores
            // unless the URL matches currentUrl.
            String failingUrl = request.getUrl().toString();
            showConnectionError(view, failingUrl);
        }

    }

    /**
     * Answers database quota requests and geolocation prompts for pages in the WebView.
     */
    final class PageChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the page's estimated size; an estimate of 5 MB yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

            // With geolocation disabled the origin is denied at once, without remembering the
            // answer.
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }

            boolean fineGranted = ContextCompat.checkSelfPermission(Html114795.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean coarseGranted = ContextCompat.checkSelfPermission(Html114795.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // Both permissions already held: the origin is allowed with no prompt.
            if (fineGranted && coarseGranted) {
                callback.invoke(origin, true, false);
                return;
            }

            // The prompt is parked before asking, so onRequestPermissionsResult or the dialog
            // listeners below can answer it later.
            pendingGeoCallback = callback;
            pendingGeoOrigin = origin;

            // When the system says no rationale is needed for either permission, the permission
            // request goes out directly; otherwise an explanation dialog is shown first.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Html114795.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(Html114795.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(Html114795.this, locationPermissions, 1);
                return;
            }

            String message = getString(R.string.location_permission_request);

            DialogInterface.OnClickListener listener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int button) {
                            // OK goes on to the permission request; Cancel denies the parked
                            // prompt.
                            switch (button) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html114795.this, locationPermissions, 1);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                    break;
                            }
                        }
                    };

            DialogInterface.OnCancelListener cancelListener =
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing the dialog without a button also denies the parked
                            // prompt.
                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                        }
                    };

            AlertDialog alert = new AlertDialog.Builder(Html114795.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .setOnCancelListener(cancelListener)
                    .create();
            alert.show();
        }

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // The same ad container is reloaded when a delayed ad load is signalled.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout, AdPosition.NONE);
    }

    private static boolean isInsideAssetFolder(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null)
            return false;
        for (String segment : path.replace('\\', '/').split("/")) {
            if (segment.equals(".."))
                return false;
        }
        return true;
    }

    private void invokeWebViewMethod(String name) {
        Method method;

        if (webView == null)
            return;

        try {
            // Looks up a public no-argument WebView method by name; if it does not exist, the call
            // is skipped.
            method = WebView.class.getMethod(name);
        } catch (NoSuchMethodException e) {
            return;
        }

        try {
            // Failures inside the invoked method are swallowed, so lifecycle callbacks never throw
            // from here.
            method.invoke(webView);
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

}
