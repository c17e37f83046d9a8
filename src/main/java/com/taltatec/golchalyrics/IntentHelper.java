package com.taltatec.golchalyrics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Hands links to other apps and screens, and opens store pages for the store that the build is for. */
public class IntentHelper {
    /** The store that the build is for (google, amazon or alternate), from the build's store setting. */
    static String store = readStore();

    private static String readStore() {
        Properties properties = new Properties();
        try (InputStream in = IntentHelper.class.getResourceAsStream("store.properties")) {
            if (in != null)
                properties.load(in);
        } catch (IOException e) {
            // no setting: a Google Play build
        }
        return properties.getProperty("store", "google");
    }

    public static boolean isAmazonBuild() {
        return "amazon".equals(store);
    }

    public static boolean isAlternateStoreBuild() {
        return "alternate".equals(store);
    }

    /** Opens the URL in another app; ActivityNotFoundException reaches the caller. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the screen that an app link andromo://ScreenName/page.html names, on that page of its
     * asset folder. False when it can't be started.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + uri.getHost());
        intent.putExtra("com.taltatec.golchalyrics.NAVIGATION_PAGE", uri.getPath());
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The intent that hands an sms or smsto link to a messaging app. */
    public static Intent buildIntent(Uri uri, String scheme) {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /** Amazon's app id of a details?id= sublink, or "" for any other sublink. */
    public static String getAmazonAppId(String sublink) {
        String packageName = getPackageName(sublink);
        return packageName == null ? "" : "android?p=" + packageName;
    }

    /** The alternate store's page of the sublink's app, or "" when the sublink names no app. */
    public static String getAlternateStoreUrl(Context context, String sublink) {
        String packageName = getPackageName(sublink);
        return packageName == null ? "" : context.getString(R.string.alternate_store_url, packageName);
    }

    private static String getPackageName(String sublink) {
        if (!sublink.startsWith("details?"))
            return null;
        String packageName = Uri.parse("market://" + sublink).getQueryParameter("id");
        return packageName == null || packageName.equals("") ? null : packageName;
    }

    /** Opens the store link, else its web page, else tells that no app can open it. */
    public static void openMarketLink(Context context, String marketUrl, String webUrl) {
        try {
            openUrl(context, marketUrl);
        } catch (android.content.ActivityNotFoundException e) {
            try {
                openUrl(context, webUrl);
            } catch (android.content.ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.no_app_found_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
