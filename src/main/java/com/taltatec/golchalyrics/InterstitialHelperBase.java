/*
 * Base for interstitial ad helpers. It runs a caller's pending action at the point chosen by
 * getDisplayTiming: before showing, after showing, or when the ad closes or fails.
 * showWithCallback stores the action, and onAdClosed or onAdFailed, called by subclasses, may run
 * it later. runPendingAction clears the action, so one stored action runs at most once. Each path
 * also reports to AdLoader.onInterstitialDone. The static fields are shared by all helpers and by
 * the nested receiver.
 */
package com.taltatec.golchalyrics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    static LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioReceiver;
    static AudioItem currentAudioItem;
    static boolean awaitingAudioItem;
    static Context context;
    private Runnable pendingAction;

    boolean enabled = true;

    protected abstract boolean isReady();
    protected abstract boolean isLoading();
    protected abstract void load();
    protected abstract boolean showAd(Activity activity);
    protected abstract DisplayTiming getDisplayTiming();
    public String getAdKey() { return "developer_forgot_about_this_one"; }

    protected void onCleanup() { }
    protected void onAfterShow(Activity cur) { }
    protected void onBeforeShow(Activity cur) { }
    protected abstract boolean showIfReady();

    public final boolean showWithCallback(Runnable pendingAction) {
        // set the pending action callback
        this.pendingAction = pendingAction;

        // run the pending runnable before showing, if requested
        if (DisplayTiming.RUN_BEFORE_SHOWING == getDisplayTiming()) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }

        boolean shown = showIfReady();
        // When no ad was shown, the action runs now for every timing, so the closed and failed
        // timings do not wait for an event.
        if (!shown || DisplayTiming.RUN_AFTER_SHOWING == getDisplayTiming()) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }

        return shown;
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onAdClosed() {
        // Both closing timings run the action here. With the other timings it has already run and
        // been cleared.
        if (DisplayTiming.RUN_ON_CLOSED == getDisplayTiming() ||
                DisplayTiming.RUN_ON_CLOSED_OR_FAILED == getDisplayTiming()) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    protected final void onAdFailed() {
        // Only RUN_ON_CLOSED_OR_FAILED runs the action when the ad fails; the done report is made
        // for every timing.
        if (DisplayTiming.RUN_ON_CLOSED_OR_FAILED == getDisplayTiming()) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    /** Broadcast Receiver for messages from the audio service. */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String state = intent.getStringExtra("");
                    AudioService.PlaybackState audioEvent = AudioService.PlaybackState.valueOf(state);
                    switch (audioEvent) {
                        case Preparing:
                        case Stopped:
                        case Playing:
                            return;
                        case Paused:
                            // Only the first Paused event after awaitingAudioItem is set stores
                            // the item, because the flag is then cleared.
                            if (awaitingAudioItem) {
                                currentAudioItem = intent.getParcelableExtra("");
                                awaitingAudioItem = false;
                            }
                            break;
                    }
                }
            }
        }
    }

}
