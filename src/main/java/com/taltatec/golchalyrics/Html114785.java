/*
 * An activity that shows HTML content in a WebView and routes the links that page opens. On
 * creation it loads one of three things: a page inside the bundled asset folder named in an intent
 * extra, the saved WebView state, or a default URL from resources. A Chrome client handles
 * database quota and geolocation prompts, and hands pending prompts to onRequestPermissionsResult
 * through the geoCallback and geoOrigin fields. A WebViewClient records currentUrl, loading and
 * lastUrl as pages load and sends special schemes to other apps. On load errors it swaps in
 * about:blank and offers a retry, which reloads currentUrl while the activity is resumed.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html114785 extends AndromoActivity {
   WebView webView;
   /**
    * -1 means no theme chosen yet; onCreate fills it from AdConfig only while it still holds -1.
    */
   int themeId = -1;
   private int pendingCode = -1;
   /**
    * When true, handleUrl lets web URLs load in the WebView and opens every other non-special URL
    * in another app; sms and smsto links also go through that branch instead of their own.
    */
   private boolean externalMode = false;
   /**
    * The URL of the latest page load other than about:blank; refresh and retry reload it, and only
    * errors for this URL trigger the retry dialog.
    */
   private String currentUrl;
   /**
    * True between onResume and onPause; the retry dialog is only built while it is set.
    */
   private boolean resumed;
   MenuItem refreshItem;
   /**
    * Set by onPageStarted and cleared by onPageFinished, so a menu built mid-load can still show
    * the refresh spinner.
    */
   private boolean loading = false;
   private boolean geolocationEnabled = false;
   private boolean zoomEnabled = true;
   /**
    * A geolocation prompt waiting on the runtime permission request with code 1; cleared once the
    * result is delivered.
    */
   private GeolocationPermissions.Callback geoCallback = null;
   private String geoOrigin = null;
   /**
    * Fine and coarse location are always requested together, and the prompt is only granted when
    * both are held.
    */
   private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
   private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

   protected boolean isParentReachable() {
      return parentChecker.isReachable(this, "material");
   }

   public String[] getParentClassNamesArray() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   protected String getActivityTypeForAnalytics() {
      return "HTML Archive";
   }

   protected String getActivityTitleForAnalytics() {
      return this.getString(R.string.Html114785_activity_title);
   }

   protected boolean isToolbarEnabled() {
      return true;
   }

   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   protected boolean isDetailActivity() {
      return false;
   }

   protected void setContentView() {
      this.setContentView(R.layout.webview_main);
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Only looked up when no theme is set yet.
      if(this.themeId == -1) {
         this.themeId = AdConfig.getThemeId(this);
      }

      this.setToolbarTitle(R.string.Html114785_activity_title);
      String navigationPage = "";
      // CookieSyncManager.getInstance, used in onPause, onResume and onPageFinished, needs this
      // instance created first.
      CookieSyncManager.createInstance(this);
      this.webView = this.findViewById(R.id.webView1);
      this.webView.setWebChromeClient(new Html114785.ChromeClient());
      // The WebView geolocation setting is only turned on when the flag is set; otherwise the
      // Chrome client denies every prompt.
      if(this.geolocationEnabled) {
         this.webView.getSettings().setGeolocationEnabled(true);
      }

      this.webView.setWebViewClient(new Html114785.PageWebViewClient());
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      this.webView.getSettings().setLightTouchEnabled(true);
      this.webView.getSettings().setDatabaseEnabled(true);
      // Web databases are stored in the app's private databases directory, built from the package
      // name.
      this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
      this.webView.getSettings().setDomStorageEnabled(true);
      CookieManager.getInstance().setAcceptCookie(true);
      CookieManager.getInstance().setAcceptFileSchemeCookies(true);
      // Mixed content compatibility and third-party cookies are only set on Lollipop and later.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
         CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
      }

      if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
         this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
      }

      // zoomEnabled drives pinch zoom, overview mode and wide viewport together, while the
      // on-screen zoom buttons stay hidden either way.
      this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
      this.webView.getSettings().setDisplayZoomControls(false);
      this.webView.getSettings().setSupportZoom(this.zoomEnabled);
      this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
      this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
      // Downloads open in whatever app handles the URL and MIME type; if none exists, the URL is
      // opened through IntentHelper instead.
      this.webView.setDownloadListener(new DownloadListener() {
         public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mimetype);

            try {
               Html114785.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
               IntentHelper.openUrl(Html114785.this.webView.getContext(), url);
            }

         }
      });
      Intent intent = this.getIntent();
      if(intent != null) {
         // getStringExtra returns null when the extra is absent, so the check below guards against
         // null as well as empty.
         navigationPage = intent.getStringExtra("com.taltatec.golchalyrics.NAVIGATION_PAGE");
      }

      if(navigationPage != null && !navigationPage.equals("") && isAssetPage(navigationPage)) {
         this.webView.loadUrl("file:///android_asset/Html114785" + navigationPage);
      } else if(savedInstanceState != null) {
         this.webView.restoreState(savedInstanceState);
      } else {
         this.webView.loadUrl(this.getString(R.string.Html114785_webview_content));
      }

      LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
      AdLoader.load(this, adLayout, AdPosition.NONE);
   }

   // A navigation page must stay inside the Html114785 asset folder
   private static boolean isAssetPage(String page) {
      // Each path segment of the full asset URL is also split on backslashes, and any part that
      // trims to ".." rejects the page. For "/a/..\\b", the segment "..\\b" splits into ".." and
      // "b", so the method returns false.
      Uri uri = Uri.parse("file:///android_asset/Html114785" + page);
      for(String segment : uri.getPathSegments()) {
         for(String part : segment.split("\\\\")) {
            if(part.trim().equals("..")) {
               return false;
            }
         }
      }

      return true;
   }

   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(this.webView != null) {
         // Pairs with restoreState in onCreate, which runs only when no navigation page was given.
         this.webView.saveState(outState);
      }

   }

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Code 1 matches both requestPermissions calls in ChromeClient. Results are only consumed
      // while a prompt is pending; all others go to the superclass.
      if(requestCode == 1 && this.geoCallback != null && this.geoOrigin != null) {
         boolean all = true;
         // An empty result array, as from an interrupted request, counts as denied.
         if(grantResults.length > 0) {
            for(int result : grantResults) {
               if(result != PackageManager.PERMISSION_GRANTED) {
                  all = false;
                  break;
               }
            }
         } else {
            all = false;
         }

         // Passing false for retain means the WebView does not remember the decision, so the next
         // prompt asks again. The fields are cleared so later results fall through to the
         // superclass.
         this.geoCallback.invoke(this.geoOrigin, all, false);
         this.geoCallback = null;
         this.geoOrigin = null;
      } else {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }

   }

   final class ChromeClient extends WebChromeClient {
      public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
         // Grants twice the size the page asked for, so an estimate of 5 MB raises the quota to 10
         // MB.
         quotaUpdater.updateQuota(estimatedSize * 2L);
      }

      public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
         // Three outcomes: deny when geolocation is off, grant at once when both permissions are
         // held, or store the callback and ask the user.
         if(!Html114785.this.geolocationEnabled) {
            callback.invoke(origin, false, false);
         } else if(ContextCompat.checkSelfPermission(Html114785.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Html114785.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin, true, false);
         } else {
            Html114785.this.geoCallback = callback;
            Html114785.this.geoOrigin = origin;
            // A rationale dialog appears first if the system says either permission deserves an
            // explanation; otherwise the permission request goes out directly.
            if(ActivityCompat.shouldShowRequestPermissionRationale(Html114785.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html114785.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
               String message = Html114785.this.getString(R.string.location_permission_request);
               DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialog, int which) {
                     // The same listener is attached to both buttons, so this switch tells them
                     // apart.
                     switch(which) {
                     case DialogInterface.BUTTON_NEGATIVE:
                        Html114785.this.geoCallback.invoke(Html114785.this.geoOrigin, false, false);
                        break;
                     case DialogInterface.BUTTON_POSITIVE:
                        // The grant or denial reaches the pending callback later, through
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(Html114785.this, Html114785.locationPermissions, 1);
                        return;
                     default:
                        break;
                     }
                  }
               };
               DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                  public void onCancel(DialogInterface dialog) {
                     // Dismissing the dialog with Back or a tap outside it denies the prompt, as
                     // Cancel does.
                     Html114785.this.geoCallback.invoke(Html114785.this.geoOrigin, false, false);
                  }
               };
               (new AlertDialog.Builder(Html114785.this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
            } else {
               ActivityCompat.requestPermissions(Html114785.this, Html114785.locationPermissions, 1);
            }
         }

      }
   }

   /**
    * The refresh item is null until the options menu is created, so early page starts are caught
    * up in onCreateOptionsMenu.
    */
   protected final void startRefreshIcon() {
      if(this.refreshItem != null) {
         MenuItemCompat.expandActionView(this.refreshItem);
      }

   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back steps through WebView history before leaving the activity.
      if(keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
         this.webView.goBack();
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   public void onStart() {
      super.onStart();
   }

   public void onStop() {
      super.onStop();
   }

   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
      this.refreshItem = menu.findItem(R.id.refresh);
      if(this.loading) {
         this.startRefreshIcon();
      }

      return super.onCreateOptionsMenu(menu);
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      if(item.getItemId() != R.id.refresh) {
         return super.onOptionsItemSelected(item);
      } else {
         if(this.webView != null) {
            // currentUrl is loaded rather than reload, because after an error the WebView holds
            // about:blank and reload would only reload that placeholder.
            if(this.currentUrl != null) {
               this.webView.loadUrl(this.currentUrl);
            } else {
               this.webView.reload();
            }
         }

         return true;
      }
   }

   public void onPause() {
      super.onPause();
      // WebView's own pause and resume are called by name through reflection, and any failure is
      // ignored.
      this.callWebViewMethod("onPause");
      CookieSyncManager.getInstance().stopSync();
      this.resumed = false;
   }

   public void onDestroy() {
      super.onDestroy();
   }

   public void onResume() {
      super.onResume();
      this.callWebViewMethod("onResume");
      CookieSyncManager.getInstance().startSync();
      this.resumed = true;
   }

   public void onBackPressed() {
      super.onBackPressed();
   }

   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
      AdLoader.load(this, adLayout, AdPosition.NONE);
   }

   // Invokes a no-argument WebView method by name, ignoring any failure
   private void callWebViewMethod(String methodName) {
      if(this.webView != null) {
         try {
            // getMethod only finds public methods; a missing one throws NoSuchMethodException,
            // which is swallowed below.
            Method method = WebView.class.getMethod(methodName);
            method.invoke(this.webView);
         } catch (NoSuchMethodException e) {
         } catch (IllegalAccessException e) {
         } catch (InvocationTargetException e) {
         }
      }

   }

   final class PageWebViewClient extends WebViewClient {
      /**
       * The last URL handleUrl dispatched or allowed; an about:blank navigation re-dispatches it.
       */
      String lastUrl = "";

      public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
         // Returning true tells the system the lost renderer was handled. The destroyed WebView is
         // nulled so the null checks elsewhere skip it.
         if(Html114785.this.webView != null) {
            Html114785.this.webView.destroy();
            Html114785.this.webView = null;
         }

         return true;
      }

      private void showRetryDialog(final WebView view, String failingUrl) {
         // Only failures of the main page, matched against currentUrl, trigger this; failed
         // subresources are ignored. The error page is replaced with about:blank first.
         if(Html114785.this.currentUrl != null && Html114785.this.currentUrl.equals(failingUrl)) {
            view.loadUrl("about:blank");
            // The dialog is only shown while the activity is in the foreground and not finishing.
            if(Html114785.this.resumed && !Html114785.this.isFinishing()) {
               AlertDialog.Builder b = new AlertDialog.Builder(Html114785.this);
               b.setTitle("No Internet connection");
               b.setMessage("Please check your connection and try again.");
               b.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialog, int which) {
                     if(Html114785.this.currentUrl != null) {
                        // Reads currentUrl when the button is clicked, not when the dialog was
                        // built.
                        view.loadUrl(Html114785.this.currentUrl);
                     }

                  }
               });
               b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                  }
               });
               b.create().show();
            }
         }

      }

      public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
         // about:blank is skipped so currentUrl keeps the real page for retry and refresh.
         if(!url.equals("about:blank")) {
            Html114785.this.currentUrl = url;
         }

         Html114785.this.loading = true;
         Html114785.this.startRefreshIcon();
      }

      public final void onPageFinished(WebView view, String url) {
         Html114785.this.loading = false;
         if(Html114785.this.refreshItem != null) {
            MenuItemCompat.collapseActionView(Html114785.this.refreshItem);
         }

         CookieSyncManager.getInstance().sync();
         // Once the blank placeholder has loaded, history is cleared, so canGoBack becomes false
         // and Back leaves the activity.
         if(url.equals("about:blank")) {
            view.clearHistory();
         }

      }

      public final void onLoadResource(WebView view, String url) {}

      /**
       * Both error callbacks funnel into showRetryDialog, which decides from the failing URL
       * whether to act.
       */
      public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         this.showRetryDialog(view, failingUrl);
      }

      @TargetApi(Build.VERSION_CODES.N)
      public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
         String failingUrl = request.getUrl().toString();
         this.showRetryDialog(view, failingUrl);
      }

      public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
         return super.shouldInterceptRequest(view, url);
      }

      public final boolean shouldOverrideUrlLoading(WebView view, String url) {
         // A null or empty URL is consumed by returning true, so the WebView loads nothing.
         if(url != null && !url.equals("")) {
            return this.handleUrl(view, Uri.parse(url));
         } else {
            this.lastUrl = url;
            return true;
         }
      }

      @TargetApi(Build.VERSION_CODES.N)
      public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
         return this.handleUrl(view, request.getUrl());
      }

      /**
       * Records the URI as lastUrl before trying. Returns false after any launch failure, showing
       * the toast unless toastMessageId is 0.
       */
      private boolean launchIntent(String action, Uri uri, int toastMessageId) {
         this.lastUrl = uri.toString();

         try {
            Intent intent = new Intent(action, uri);
            Html114785.this.startActivity(intent);
            return true;
         } catch (Exception e) {
            if(toastMessageId != 0) {
               Toast.makeText(Html114785.this.getApplicationContext(), toastMessageId, Toast.LENGTH_SHORT).show();
            }

            return false;
         }
      }

      /**
       * Like launchIntent, but builds the intent through IntentHelper from the URI and its scheme,
       * and always shows the same toast on failure.
       */
      private boolean launchExternal(Uri uri, String originalScheme) {
         this.lastUrl = uri.toString();

         try {
            Intent intent = IntentHelper.buildIntent(uri, originalScheme);
            Html114785.this.startActivity(intent);
            return true;
         } catch (Exception e) {
            Toast.makeText(Html114785.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            return false;
         }
      }

      private boolean handleUrl(WebView view, Uri uri) {
         String originalScheme = uri.getScheme();
         String originalUrl = uri.toString();
         // App links are checked first and always consumed; a failed open only shows a toast
         // naming the URL.
         if(UriChecks.isAppLink(uri)) {
            if(!IntentHelper.openAppLink(Html114785.this, uri)) {
               Toast.makeText(Html114785.this.getApplicationContext(), Html114785.this.getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
            }

            this.lastUrl = uri.toString();
            return true;
         } else {
            // Each special scheme is re-encoded, handed to another app and consumed by returning
            // true, whether or not the launch succeeded, so the WebView never tries to load it.
            if("tel".equals(originalScheme)) {
               uri = UriBuilder.encode(UriChecks.toTelUri(uri), 5432);
               this.launchIntent(Intent.ACTION_DIAL, uri, R.string.dialer_not_available);
               return true;
            } else if(!Html114785.this.externalMode && ("sms".equals(originalScheme) || "smsto".equals(originalScheme))) {
               uri = UriBuilder.encode(uri, 5432);
               this.launchExternal(uri, originalScheme);
               return true;
            } else if("mailto".equals(originalScheme)) {
               uri = UriBuilder.encode(uri, 5418);
               this.launchIntent(Intent.ACTION_VIEW, uri, R.string.no_email_clients_configured);
               return true;
            } else if("geo".equals(originalScheme)) {
               uri = UriBuilder.encode(uri, 5418);
               this.launchIntent(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_map_location);
               return true;
            } else if("market".equals(originalScheme)) {
               uri = UriBuilder.encode(uri, 5432);
               this.launchIntent(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_market_link);
               return true;
            } else if("vnd.youtube".equals(originalScheme)) {
               uri = UriBuilder.encode(uri, 5383);
               this.launchIntent(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_url);
               return true;
            } else if(Html114785.this.externalMode) {
               Uri normalizedUri = null;
               String normalizedUrl = null;

               try {
                  if(UriChecks.isWebUrl(uri)) {
                     this.lastUrl = originalUrl;
                     return false;
                  }

                  normalizedUri = UriBuilder.normalize(uri);
                  normalizedUrl = normalizedUri.toString();

                  try {
                     IntentHelper.openUrl(view.getContext(), normalizedUrl);
                  } catch (ActivityNotFoundException notFound) {
                     Toast.makeText(Html114785.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                  }

                  this.lastUrl = normalizedUrl;
                  return true;
               } catch (Exception e) {
                  if(UriChecks.isWebUrl(uri)) {
                     Toast.makeText(Html114785.this.getApplicationContext(), Html114785.this.getString(R.string.failed_to_open_url, UriChecks.sanitize(UriChecks.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                     this.lastUrl = originalUrl;
                  } else if(normalizedUri != null) {
                     Toast.makeText(Html114785.this.getApplicationContext(), Html114785.this.getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(normalizedUri)), Toast.LENGTH_SHORT).show();
                     this.lastUrl = normalizedUrl;
                  } else {
                     Toast.makeText(Html114785.this.getApplicationContext(), Html114785.this.getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                     this.lastUrl = originalUrl;
                  }

                  return true;
               }
            } else if("file:///android_asset/webkit/".equals(originalUrl)) {
               return false;
            } else if("about:blank".equalsIgnoreCase(originalUrl)) {
               // Re-dispatch the last requested URL instead of showing a blank page
               uri = Uri.parse(this.lastUrl);
               boolean isSpecialScheme = false;
               if(uri != null) {
                  String lastScheme = uri.getScheme();
                  isSpecialScheme = "andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme);
               }

               if(isSpecialScheme) {
                  this.handleUrl(view, uri);
               } else {
                  view.loadUrl(this.lastUrl);
               }

               return true;
            } else {
               // Ordinary URLs are remembered and return false, so the WebView loads them in
               // place.
               this.lastUrl = originalUrl;
               return false;
            }
         }
      }
   }
}
