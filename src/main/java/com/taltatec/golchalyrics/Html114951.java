/*
 * Hosts one WebView screen that shows bundled or remote HTML, keeps web navigation inside the view
 * and sends other links to other apps through intents. onCreate sets up the view, cookies and
 * downloads, then picks the first page. GeolocationChromeClient and onRequestPermissionsResult
 * share pendingGeoCallback and pendingGeoOrigin, so a page's location prompt can be answered after
 * the runtime permission dialog. PageWebViewClient keeps currentUrl, pageLoading and lastUrl up to
 * date, and the refresh item and error dialog read them back. The lifecycle methods pause and
 * resume the WebView and cookie syncing, and they set the resumed flag that decides whether an
 * error dialog may appear.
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
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html114951 extends AndromoActivity {
    /**
     * Requested together under request code 1, which onRequestPermissionsResult matches to finish
     * a waiting geolocation prompt.
     */
    private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * -1 marks "no theme yet"; onCreate then asks AdConfig for one.
     */
    int themeId = -1;
    /**
     * onRenderProcessGone sets this to null after destroying the view, so the lifecycle, key, menu
     * and state-saving code checks it before each use.
     */
    WebView webView;
    /**
     * The last URL whose load started, never about:blank. Refresh and the retry button reload it,
     * and handleNetworkError uses it to tell a main-page failure from other failures.
     */
    private String currentUrl;
    private int pendingFlag = -1;
    private boolean useSystemHandler = false;
    /**
     * True between onResume and onPause; only then may the network error dialog be shown.
     */
    private boolean resumed;
    /**
     * True from onPageStarted until onPageFinished, so a menu built in the middle of a load can
     * show the loading state at once.
     */
    private boolean pageLoading = false;
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * Held while a runtime permission request is open, so the WebView's geolocation callback can
     * be answered later from another method.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    MenuItem refreshItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (themeId == -1) {
            themeId = AdConfig.getThemeId(this);
        }

        setToolbarTitle(R.string.Html114951_activity_title);

        // CookieSyncManager.getInstance, used in onPause, onResume and onPageFinished, needs this
        // instance to exist first.
        CookieSyncManager.createInstance(this);

        // create the webview
        webView = findViewById(R.id.webView1);
        // The chrome client answers the page's geolocation prompts and database quota requests.
        webView.setWebChromeClient(new GeolocationChromeClient());

        // configure geolocation
        if (geolocationEnabled) {
            // When geolocationEnabled is false, the chrome client also refuses every location
            // request.
            webView.getSettings().setGeolocationEnabled(true);
        }

        // process url events
        webView.setWebViewClient(new PageWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are stored under the app's private data directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load some HTTP subresources instead of blocking all of them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // From Lollipop on, third-party cookies are off by default, so they are turned on for
            // this view.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // enable plugins
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // enable zoom controls
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        // With zoomEnabled, a wide viewport together with overview mode makes a page start out
        // fitted to the screen width.
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // associate resource download operations
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                // A download is handed to an app that can view the URL with its MIME type. If no
                // such app exists, IntentHelper.openUrl gets the plain URL instead.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    IntentHelper.openUrl(webView.getContext(), url);
                }
            }
        });

        String alternateHtmlPage = "";
        Intent intent = this.getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, which is why the check below
            // tests for null as well as for an empty string.
            alternateHtmlPage = intent.getStringExtra("com.taltatec.golchalyrics.NAVIGATION_PAGE");
        }

        // open the page passed in the intent, else restore the saved state or load the default content
        if (alternateHtmlPage != null && !alternateHtmlPage.equals("")) {
            String url = "file:///android_asset/Html114951" + alternateHtmlPage;
            webView.loadUrl(url);
        } else if (savedInstanceState != null) {
            // The intent extra is checked first. An activity started with it therefore reloads
            // that page after it is recreated, instead of restoring its saved history.
            webView.restoreState(savedInstanceState);
        } else {
            // With no extra and no saved state, the start URL comes from a string resource.
            webView.loadUrl(getString(R.string.Html114951_webview_content));
        }

        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdPosition.NONE);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.webView != null) {
            // Saves the WebView's back/forward list, which onCreate restores only when no page
            // extra was passed.
            this.webView.saveState(bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1 with a prompt still waiting is handled here; everything else goes to the
        // base class.
        if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
            boolean allowGeolocation = false;
            // Location is allowed only when the result array is non-empty and every entry is
            // granted. An empty array, as from an interrupted request, denies, and so does a
            // single denied entry.
            if (grantResults.length > 0) {
                allowGeolocation = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allowGeolocation = false;
                        break;
                    }
                }
            }
            // retain is false, so the WebView does not remember the answer and the page asks again
            // next time. Clearing both fields afterwards keeps a later result from answering a
            // prompt that is already finished.
            pendingGeoCallback.invoke(pendingGeoOrigin, allowGeolocation, false);
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
            // call base class for everything we don't handle
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Expands the refresh action view while a page loads, and onPageFinished collapses it again.
     * Until the menu exists, refreshItem is null and nothing happens.
     */
    protected final void updateRefreshIcon() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through the WebView history first. The activity handles the key
        // only when there is no history left or the view is gone.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        refreshItem = menu.findItem(R.id.refresh);
        // A page may have started loading before the menu was built, so the loading state is
        // applied here to catch up.
        if (pageLoading) updateRefreshIcon();

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (this.webView != null) {
                    if (this.currentUrl != null) {
                        // loadUrl(currentUrl) is used instead of reload: after a network error the
                        // view holds about:blank, and reload would only reload the blank page.
                        this.webView.loadUrl(this.currentUrl);
                    } else {
                        // reload is the fallback when no page has started yet.
                        this.webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // WebView.onPause is looked up by name and called through reflection. If the lookup or the
        // call fails, it is skipped silently.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        // No error dialog is shown until onResume sets this flag again.
        this.resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mirrors onPause: the view and cookie syncing resume before error dialogs are allowed
        // again.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // The ad is loaded into the same container that onCreate used.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdPosition.NONE);
    }

    /**
     * Calls a public no-argument WebView method by name on the current view. It does nothing when
     * the view is null, and it swallows lookup, access and invocation exceptions.
     */
    private void invokeWebViewMethod(String name) {
        if (this.webView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(this.webView);
            }
            catch (NoSuchMethodException ignore) {}
            catch (IllegalAccessException ignore) {}
            catch (InvocationTargetException ignore) {}
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html114951_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Answers the page's geolocation and storage requests for this activity.
     */
    final class GeolocationChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // If both location permissions are already granted, the origin is allowed at once.
                // Otherwise the callback is parked, and the answer comes from
                // onRequestPermissionsResult or from the rationale dialog.
                if (ContextCompat.checkSelfPermission(Html114951.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Html114951.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    // Stored before the dialog or the request is started, because both paths
                    // answer the callback later from elsewhere.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;
                    // The rationale dialog is shown when the system says either permission needs
                    // an explanation. OK then requests the permissions, and Cancel or dismissing
                    // the dialog denies the origin.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html114951.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html114951.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html114951.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Html114951.this);
                        builder.setMessage(message).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).setOnCancelListener(onCancel).create().show();
                    } else {
                        // Without a rationale, the system permission dialog is requested straight
                        // away.
                        ActivityCompat.requestPermissions(Html114951.this, locationPermissions, 1);
                    }
                }
            } else {
                // With geolocation off for this screen, every origin is refused without asking.
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the page's estimate. For example, an estimate of 5,000,000 bytes gives
            // a quota of 10,000,000 bytes.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

    }

    /**
     * Tracks page loads and errors, and for each navigation decides whether the WebView loads it
     * or an intent handles it.
     */
    final class PageWebViewClient extends WebViewClient {
        /**
         * The last URL that was handed to another app or allowed to load. A navigation to
         * about:blank replays it.
         */
        String lastUrl = "";

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
        {
            // A destroyed view cannot be used again, so the field is cleared. Returning true tells
            // the system that the app handled the renderer loss and should keep running.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true; // The app continues executing.
        }

        private void handleNetworkError(final WebView view, String url) {
            // Only a failure of the page whose load last started counts, so failed images or
            // scripts are ignored. The failed page is replaced with about:blank.
            if (currentUrl != null && currentUrl.equals(url)) {
                view.loadUrl("about:blank");

                // The dialog is only shown while the activity is in the foreground and not
                // finishing, so it is never attached to a window that is going away.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html114951.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                // currentUrl still holds the failed URL, because onPageStarted
                                // skipped the about:blank load.
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

            }
        }

        @Override
        public void onLoadResource (WebView view, String url) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped so that error recovery does not overwrite the URL that
            // refresh and retry need.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            updateRefreshIcon();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;
            if (refreshItem != null) MenuItemCompat.collapseActionView(refreshItem);

            // Cookies are flushed after every finished page.
            CookieSyncManager.getInstance().sync();

            if (url.equals("about:blank")) {
                // Clearing history after the blank page means the back key then leaves the
                // activity, instead of stepping back into the blank and failed pages.
                view.clearHistory();
            }
        }

        @Override
        public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
            // Older error callback; both overloads send their errors through handleNetworkError.
            handleNetworkError(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError (WebView view, WebResourceRequest request, final WebResourceError error) {
            // This overload also reports subresource errors, which the currentUrl check in
            // handleNetworkError filters out.
            handleNetworkError(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null || url.equals("")) {
                // do nothing with a null or empty URL
                lastUrl = url;
                // Returning true stops the WebView from loading the URL.
                return true;
            }
            else {
                // handleUrl decides: true means the navigation was handled here, false lets the
                // view load it.
                return handleUrl(view, Uri.parse(url));
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        /**
         * Starts an activity for the action and URI and records the URI in lastUrl. On any failure
         * it shows the given message, unless the resource id is 0, and returns false.
         */
        private boolean launchIntent(String action, Uri uri, int activityNotFoundErrorResourceId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            }
            catch (Exception ex2) {
                if (0 != activityNotFoundErrorResourceId) {
                    Toast.makeText(getApplicationContext(), activityNotFoundErrorResourceId, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }

        /**
         * Works like launchIntent, but IntentHelper.buildIntent builds the intent from the URI and
         * scheme, and a failure always shows the generic message.
         */
        private boolean launchIntentFromUri(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentHelper.buildIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Returns true when the navigation was handled here (an intent started or a message shown)
         * and false when the WebView should load it. The checks run in order: app links first,
         * then fixed schemes, then either the system-handler branch or in-view loading.
         */
        private boolean handleUrl(final WebView view, Uri uri) {

            final String scheme = uri.getScheme();
            final String url = uri.toString();

            if (UriChecks.isAppLink(uri)) {
                // App links are consumed even when they fail to open; the failure only produces a
                // toast.
                if (!IntentHelper.openAppLink(Html114951.this, uri)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(uri)),
                            Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(scheme)) {
                // populate dialer
                Uri telUri = UriBuilder.encode(UriChecks.toTelUri(uri), 5432);
                launchIntent(Intent.ACTION_DIAL, telUri, R.string.dialer_not_available);
            }
            else if (!useSystemHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // populate SMS
                uri = UriBuilder.encode(uri, 5432);
                // sms and smsto take this path only while useSystemHandler is false; otherwise
                // they reach the system-handler branch below.
                launchIntentFromUri(uri, scheme);
            }
            else if ("mailto".equals(scheme)) {
                // populate e-mail
                uri = UriBuilder.encode(uri, 5418);
                launchIntent(Intent.ACTION_VIEW, uri, R.string.no_email_clients_configured);
            }
            else if ("geo".equals(scheme)) {
                // geo or geopoint
                uri = UriBuilder.encode(uri, 5418);
                launchIntent(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_map_location);
            }
            else if ("market".equals(scheme)) {
                // open the store link
                uri = UriBuilder.encode(uri, 5432);
                launchIntent(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_market_link);
            }
            else if ("vnd.youtube".equals(scheme)) {
                // open video in a YouTube player
                uri = UriBuilder.encode(uri, 5383);
                launchIntent(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_url);
            }
            else if (useSystemHandler) {
                // everything else
                String system_url = null;
                // With useSystemHandler set, web URLs load in the view, and anything else is
                // normalized and opened through IntentHelper.openUrl.
                Uri systemUri = null;
                try {
                    if (UriChecks.isWebUrl(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    systemUri = UriBuilder.normalize(uri);
                    system_url = systemUri.toString();
                    try {
                        IntentHelper.openUrl(view.getContext(), system_url);
                    } catch (ActivityNotFoundException anex) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // The failure message uses the sanitized original for web URLs, the normalized
                    // URI if normalize succeeded, and otherwise the raw URI. lastUrl follows the
                    // same choice.
                    if (UriChecks.isWebUrl(uri)) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriChecks.sanitize(UriChecks.getDisplayUrl(uri))),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    } else if (systemUri != null) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(systemUri)),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = system_url;
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(uri)),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                    return true;
                }
                lastUrl = system_url;
                return true;
            }
            else {
                // This asset URL loads in the view without changing lastUrl.
                if (url.equals("file:///android_asset/webkit/")) {
                    return false;
                }
                else if (url.equalsIgnoreCase("about:blank")) {
                    // A navigation to about:blank replays lastUrl. A URL with a listed scheme goes
                    // through handleUrl again, so a tel URL is dialed again rather than loaded;
                    // anything else loads in the view.
                    boolean isSpecialScheme = false;

                    // Any link that goes to a custom URI must open that URI.
                    Uri lastUri = Uri.parse(this.lastUrl);
                    if (lastUri != null) {
                        String lastScheme = lastUri.getScheme();
                        if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) ||
                                "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) ||
                                "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                            isSpecialScheme = true;
                        }
                    }
                    if (isSpecialScheme) {
                        handleUrl(view, lastUri);
                    } else {
                        view.loadUrl(this.lastUrl);
                    }
                    return true;
                } else {
                    // includes: http / https, ftp, file, ...
                    lastUrl = url;
                    // http, https, file and other loadable URLs are recorded and left to the
                    // WebView.
                    return false;
                }
            }

            // Reached after the fixed-scheme branches, so the WebView does not load those URLs
            // itself, whether or not an app was found.
            return true;
        }
    }

}
