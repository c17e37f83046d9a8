/*
 * Shows an HTML page in a WebView inside a toolbar activity, loading an asset page named by an
 * intent extra, restored WebView state, or a default URL from resources. The inner chrome client
 * grows storage quotas and routes geolocation prompts through the runtime permission flow, parking
 * the WebView callback in two fields until onRequestPermissionsResult answers it. The inner
 * WebView client tracks the current and last URLs, uses the refresh menu item as a loading
 * indicator, offers a retry dialog on load errors, and sends non-web schemes to other apps through
 * intents. A renderer crash sets webView to null, so later callbacks check it before use.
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

public class Html114950 extends AndromoActivity {
    /**
     * Set to -1 by the initializer, so onCreate fetches the theme from AdConfig each time a new
     * instance is created.
     */
    int themeId = -1;
    WebView webView;
    MenuItem refreshItem;
    /**
     * Last non-blank URL whose load started; refresh and retry reload it, and showRetryDialog
     * ignores errors for any other URL.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause; the retry dialog is shown only while this holds.
     */
    private boolean resumed;
    private int requestCode = -1;
    /**
     * When true, sms and smsto links skip their own branch in handleUrl, and links that are not
     * web URLs are opened outside the app.
     */
    private boolean externalHandling = false;
    /**
     * Set by onPageStarted and cleared by onPageFinished, so a menu built mid-load can start the
     * indicator at once.
     */
    private boolean loading = false;
    
    /**
     * Gates both the WebView geolocation setting and the prompt handler; while false, every site
     * prompt is denied.
     */
    private boolean geolocationEnabled = false;
    private static final String[] LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Held only while a permission request or rationale dialog is open; request code 1 ties the
     * answer back to this callback and origin.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;    
    private boolean zoomEnabled = true;
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static ParentChecker parentChecker = new ParentChecker();


    
	@Override
	protected boolean isParentReachable() {
        // Parent reachability is delegated to the shared checker with the fixed key "material".
        return parentChecker.isReachable(this, "material");
	}
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html114950_activity_title);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(themeId == -1) {
            themeId = AdConfig.getThemeId(this);
        }
        

        setToolbarTitle(R.string.Html114950_activity_title);
        
        // Creates the cookie sync singleton; onPageFinished, onPause and onResume call
        // CookieSyncManager.getInstance, which needs this to have run first.
        CookieSyncManager.createInstance(this);
        
        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new HtmlChromeClient());
        
        // Enabled only when the flag is set, matching the checks in
        // onGeolocationPermissionsShowPrompt.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new HtmlWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The web database path is built from the package name, so each app package gets its own
        // directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        
        CookieManager.getInstance().setAcceptCookie (true);
        CookieManager.getInstance().setAcceptFileSchemeCookies (true);
        
        // Mixed-content mode and third-party cookies use APIs that exist only from Lollipop, hence
        // the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }        

        // Plugins are switched on only above Eclair MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        // One flag drives all zoom-related settings; the on-screen zoom buttons stay hidden even
        // when pinch zoom is on.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);        

        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // A download is handed to an app that can view its URL and MIME type; if none
                // exists, IntentHelper.openUrl is tried with the URL alone.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    IntentHelper.openUrl(webView.getContext(), url);
                }
            }
        });        
        

        String pageToLoad = "";

        final Intent intent = getIntent();
        if (intent != null) {
            pageToLoad = intent.getStringExtra("com.taltatec.golchalyrics.NAVIGATION_PAGE");
        }
        
        if(pageToLoad != null && !pageToLoad.equals("") && isWithinAssetFolder(pageToLoad)) {
            String nextUrl = "file:///android_asset/Html114950" + pageToLoad;
            webView.loadUrl(nextUrl);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                // First start without an extra loads the default address from string resources.
                webView.loadUrl(getString(R.string.Html114950_webview_content));
            }
        }

        // Ads are loaded only after the WebView is set up.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdPosition.NONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView is null after a renderer crash, so its state is not saved then.
        if (webView != null) {
            webView.saveState(outState);
        }
    } 

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the requestPermissions calls in HtmlChromeClient; any other code, or a
        // result with no pending callback, goes to the superclass.
        if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
            boolean granted = false;
            // An empty result array, as when the request is interrupted, counts as denied;
            // otherwise every entry must be granted.
            if (grantResults.length > 0) {
                granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            // The third argument is false, so the WebView does not retain the decision and will
            // prompt again later; the fields are cleared so a later result cannot reuse this
            // callback.
            pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    final class HtmlChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(
                String url, String databaseIdentifier, long quota,
                long estimatedDatabaseSize, long totalQuota,
                WebStorage.QuotaUpdater quotaUpdater) {
            // The quota is set to twice the estimated size whatever the current quota is: an
            // estimate of 3,000,000 bytes becomes 6,000,000.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // Both fine and coarse location must already be granted before the site is allowed
                // without asking.
                if (ContextCompat.checkSelfPermission(Html114950.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Html114950.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;
                    // With no rationale needed, the system dialog is shown directly; otherwise an
                    // explanation dialog comes first, where OK requests the permissions and Cancel
                    // or dismissing it denies the pending origin.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Html114950.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(Html114950.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(Html114950.this, LOCATION_PERMISSIONS, 1);
                    } else {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html114950.this, LOCATION_PERMISSIONS, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        new AlertDialog.Builder(Html114950.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    }
                }
            } else {
                // Geolocation is off for this activity, so the site is refused at once.
                callback.invoke(origin, false, false);
            }
        }
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and reaches the superclass only when there is no
        // history or the WebView is gone.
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



    final class HtmlWebViewClient extends WebViewClient {        
        /**
         * URL most recently handled or loaded, kept so a navigation to about:blank can replay it.
         */
        String lastUrl = "";
        
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning true tells the system the crash was handled, so the app process keeps
            // running; the dead WebView is destroyed and nulled because it cannot be reused.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }
        
        private void showRetryDialog(final WebView view, String url) {
            // Only errors for the page itself count: a failed image on that page has a different
            // URL and is ignored.
            if (currentUrl == null || !currentUrl.equals(url)) return;

            // Blanks the error page; onPageStarted skips about:blank, so currentUrl keeps the
            // failing address for Retry, and onPageFinished clears history so Back does not land
            // on the blank page.
            view.loadUrl("about:blank");

            // A dialog needs a live foreground window, so none is shown after onPause or while
            // finishing.
            if (resumed && !isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Html114950.this);
    
                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (currentUrl != null) {
                            view.loadUrl(currentUrl);
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    
                builder.create().show();
            }
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is used to blank error pages and must not replace the address that
            // refresh and retry reload.
            if(!url.equals("about:blank")) {
                currentUrl = url;
            }
            
            loading = true;

            startLoadingIndicator();            
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;

            if (refreshItem != null) {
                // Collapsing the refresh item's action view ends the loading indicator started in
                // onPageStarted.
                MenuItemCompat.collapseActionView(refreshItem);
            }
            
            // Flushes cookies set by the finished page to storage.
            CookieSyncManager.getInstance().sync();
            
            if(url.equals("about:blank")) {
                view.clearHistory();
            }
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Older callback, called for main-page failures; the filter in showRetryDialog still
            // applies.
            showRetryDialog(view, failingUrl);
        }
        
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload also reports subresource failures, which showRetryDialog drops by
            // comparing URLs.
            showRetryDialog(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed so nothing is loaded, and it is stored in lastUrl.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            return handleUrl(view, Uri.parse(url));
        }        

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        /**
         * lastUrl is recorded before the attempt; any launch failure shows the given message
         * unless it is 0, and returns false, though every caller returns true anyway.
         */
        private boolean launchActivityForUri(String action, Uri uri, int errorMessageResource) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if(errorMessageResource != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageResource, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Whatever the failure, this shows the generic no-app message.
         */
        private boolean launchIntentForUri(Uri uri, String scheme) {
            // Builds the intent from the URI and scheme through IntentHelper and reports any
            // exception with the general no-app message.
            lastUrl = uri.toString();
            try {
                Intent intent = IntentHelper.buildIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the link is consumed here and false to let the WebView load it; checks
         * run in order: app links, fixed schemes, external handling, the webkit asset URL,
         * about:blank replay, then ordinary loading.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            final String scheme = uri.getScheme();
            final String url = uri.toString();

            if (UriChecks.isAppLink(uri)) {
                // A failed app link shows its display form in a toast, and is still consumed and
                // recorded.
                if (!IntentHelper.openAppLink(Html114950.this, uri)) {
                    String message = getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(uri));
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                launchActivityForUri(Intent.ACTION_DIAL, UriBuilder.encode(UriChecks.toTelUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if(!externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchIntentForUri(UriBuilder.encode(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                launchActivityForUri(Intent.ACTION_VIEW, UriBuilder.encode(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                launchActivityForUri(Intent.ACTION_VIEW, UriBuilder.encode(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                launchActivityForUri(Intent.ACTION_VIEW, UriBuilder.encode(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                launchActivityForUri(Intent.ACTION_VIEW, UriBuilder.encode(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (externalHandling) {
                // Open the link outside the app; on failure show which address could not be opened
                Uri fixed = null;
                String fixedUrl = null;
                try {
                    // A web URL returns false, so WebView loads it itself instead of sending it
                    // outside.
                    if (UriChecks.isWebUrl(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    // Not a web URL: it is normalized and handed to IntentHelper.openUrl, and a
                    // missing handler only shows a toast.
                    fixed = UriBuilder.normalize(uri);
                    fixedUrl = fixed.toString();
                    try {
                        IntentHelper.openUrl(view.getContext(), fixedUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = fixedUrl;
                    return true;
                } catch (Exception e) {
                    // The failure toast shows the best address known: the sanitized original for a
                    // web URL, the normalized form if normalizing succeeded, or else the original.
                    if (UriChecks.isWebUrl(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.sanitize(UriChecks.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    } else if (fixed != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(fixed)), Toast.LENGTH_SHORT).show();
                        lastUrl = fixedUrl;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                    return true;
                }
            } else if("file:///android_asset/webkit/".equals(url)) {
                // This asset URL is left for the WebView to load itself.
                return false;
            } else if("about:blank".equalsIgnoreCase(url)) {
                Uri last = Uri.parse(lastUrl);
                boolean isSpecialScheme = false;
                if(last != null) {
                    String lastScheme = last.getScheme();
                    if("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                        isSpecialScheme = true;
                    }
                }
                // The replayed URI is never about:blank itself, so the recursive handleUrl call
                // does not reach this branch again.
                if(isSpecialScheme) {
                    handleUrl(view, last);
                } else {
                    view.loadUrl(lastUrl);
                }
                return true;
            } else {
                // Ordinary links load in the WebView and become the replay target.
                lastUrl = url;
                return false;
            }
        }
    }    

    /**
     * Expanding the refresh item's action view serves as the loading indicator; it does nothing
     * until the menu exists.
     */
    protected final void startLoadingIndicator() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        
        refreshItem = menu.findItem(R.id.refresh);
        
        // The menu can be built after a load has already started, so the indicator is restarted
        // here.
        if (loading) {
            startLoadingIndicator();
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int itemId = item.getItemId();
        if(itemId == R.id.refresh) {
            if (webView != null) {
                // After an error the WebView shows about:blank, so refresh loads currentUrl to
                // retry the failing page; reload is used only before any page has started.
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;        
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView, stops cookie syncing and clears resumed so no retry dialog appears
        // while paused.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }    

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView and cookie syncing; setting resumed re-allows the retry dialog.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the ad load from onCreate when a delayed load is signalled.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdPosition.NONE);
    }
    
    // Returns false if the page path contains a parent directory segment
    private static boolean isWithinAssetFolder(String page) {
        // Decoding first catches encoded segments, backslashes count as separators, and trimming
        // catches padded dots: "/a/%2e%2e/b" becomes "/a/../b", whose ".." segment returns false.
        String path = Uri.decode(page).replace('\\', '/');
        for (String segment : path.split("/")) {
            if (segment.trim().equals("..")) {
                return false;
            }
        }
        return true;
    }

    // Calls the WebView lifecycle method of the given name by reflection, ignoring failures
    private void invokeWebViewMethod(String method) {
        if (webView != null) {
            try {
                // Looks up a public no-argument WebView method by name; lookup or call failures
                // are swallowed, so a missing method is a silent no-op.
                WebView.class.getMethod(method).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }
}
