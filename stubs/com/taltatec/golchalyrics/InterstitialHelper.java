package com.taltatec.golchalyrics;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial, which is not part of this program. It has no ad
 * and finds none when it loads; only a test's own call gives it one (adReady). Showing that ad
 * uses it up; the test then closes it with onAdClosed or fails it with onAdFailed.
 */
public class InterstitialHelper extends InterstitialHelperBase {
    DisplayTiming displayTiming = DisplayTiming.RUN_ON_CLOSED;
    boolean adReady;

    @Override
    protected boolean isReady() {
        return adReady;
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected void load() {
        // the network is not there: no ad is found
    }

    @Override
    protected boolean showAd(Activity activity) {
        boolean shown = adReady;
        adReady = false;
        return shown;
    }

    @Override
    protected DisplayTiming getDisplayTiming() {
        return displayTiming;
    }

    @Override
    protected void onBeforeShow(Activity cur) {
        // the audio service pauses while the ad covers the screen
        awaitingAudioItem = true;
    }

    @Override
    protected boolean showIfReady() {
        if (!isReady()) {
            load();
            return false;
        }
        Activity activity = AdLoader.currentActivity.get();
        onBeforeShow(activity);
        boolean shown = showAd(activity);
        onAfterShow(activity);
        return shown;
    }
}
