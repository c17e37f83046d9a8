package com.taltatec.golchalyrics;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/** Loads the screens' ads and holds the app's interstitial helper. */
public class AdLoader {
    /** The activity on screen, as the last load or interstitial request named it. */
    static WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
    private static InterstitialHelper interstitialHelper;

    /** With AdPosition.NONE the screen shows no banner: its container is hidden. */
    public static void load(Activity activity, LinearLayout adLayout, AdPosition position) {
        currentActivity = new WeakReference<Activity>(activity);
        if (position == AdPosition.NONE) {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The app's interstitial helper, created once with its audio receiver registered. The
     * activity is remembered as the one on screen.
     */
    public static InterstitialHelperBase getInterstitialHelper(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
        if (interstitialHelper == null) {
            interstitialHelper = new InterstitialHelper();
            InterstitialHelperBase.context = activity.getApplicationContext();
            InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(InterstitialHelperBase.context);
            InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
            InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
        }
        return interstitialHelper;
    }

    /** The screen on display gets its delayed ad load, and the helper loads its next ad. */
    public static void onInterstitialDone() {
        Activity activity = currentActivity.get();
        if (activity instanceof AndromoActivity && !activity.isFinishing()) {
            ((AndromoActivity) activity).onDelayedAdLoad();
        }
        if (interstitialHelper != null && !interstitialHelper.isReady() && !interstitialHelper.isLoading()) {
            interstitialHelper.load();
        }
    }
}
