/*
 * Exercises the interstitial helper's show-and-callback flow on an opened HTML screen. It uses the
 * content ad layout's visibility as the sign that the screen was told the interstitial is done.
 * The show method resets the helper's timing, its ad flag, the layout and the run log before each
 * call, so several shows can be chained on one helper. A final test drives the helper base's
 * static audio-state fields through local broadcasts.
 */
package com.taltatec.golchalyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's interstitial helper, as AdLoader gives it, over a screen on display. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private final AndromoActivity screen = HtmlScreenTest.open(Html114785.class, null, null);
    private final View adLayout = screen.findViewById(R.id.contentAdLayout);
    private final InterstitialHelper helper = (InterstitialHelper) AdLoader.getInterstitialHelper(screen);
    /** Each run of the action: whether the ad was still waiting to show then. */
    private final StringBuilder runs = new StringBuilder();
    /**
     * Reads adReady at the moment it runs. Showing the ad clears that flag, so the log tells
     * whether the action ran before or after the ad was taken.
     */
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs.append(helper.adReady ? "before " : "after ");
        }
    };

    /** Shows with the timing; the result is what ran, and whether the screen was told that the interstitial is done. */
    private String show(DisplayTiming timing, boolean withAd) {
        helper.displayTiming = timing;
        helper.adReady = withAd;
        adLayout.setVisibility(View.VISIBLE);
        runs.setLength(0);
        helper.showWithCallback(action);
        // Example: RUN_AFTER_SHOWING with an ad gives "after done". The ad is used up, the action
        // runs once, and then the layout is hidden.
        return runs + (adLayout.getVisibility() == View.GONE ? "done" : "waiting");
    }

    @Test
    public void showWithCallbackRunsTheActionOnceWhereTheTimingPicks() {
        assertEquals("before done", show(DisplayTiming.RUN_BEFORE_SHOWING, true));
        assertEquals("after done", show(DisplayTiming.RUN_AFTER_SHOWING, true));
        // With an ad, the two on-close timings run nothing yet and leave the layout visible. The
        // action stays pending until a close or a failure.
        assertEquals("waiting", show(DisplayTiming.RUN_ON_CLOSED, true));
        assertEquals("waiting", show(DisplayTiming.RUN_ON_CLOSED_OR_FAILED, true));
        // With no ad there is nothing to wait for, so every timing runs the action and finishes.
        for (DisplayTiming timing : DisplayTiming.values()) {
            assertEquals("after done", show(timing, false));
        }
    }

    @Test
    public void closedAndFailedAdsRunThePendingActionAsTheTimingSays() {
        // Both arrays are indexed by ordinal, so their entries follow DisplayTiming's declaration
        // order. They differ only at the third timing, which runs the pending action on a close
        // but not on a failure.
        String[] closed = {"done", "done", "after done", "after done"};
        String[] failed = {"done", "done", "done", "after done"};
        for (DisplayTiming timing : DisplayTiming.values()) {
            for (boolean fail : new boolean[]{false, true}) {
                // This leaves an action pending. The timing is switched afterwards, so the
                // expected result depends on the timing seen at the close or failure, not the one
                // used when showing.
                show(DisplayTiming.RUN_ON_CLOSED, true);
                helper.displayTiming = timing;
                if (fail)
                    helper.onAdFailed();
                else
                    helper.onAdClosed();
                String result = runs + (adLayout.getVisibility() == View.GONE ? "done" : "waiting");
                assertEquals(timing + (fail ? " failed" : " closed"), (fail ? failed : closed)[timing.ordinal()], result);
            }
        }
    }

    @Test
    public void onInterstitialDoneSkipsAFinishingScreen() {
        adLayout.setVisibility(View.VISIBLE);
        screen.finish();
        // The layout stays visible because the current screen is already finishing.
        AdLoader.onInterstitialDone();
        assertEquals(View.VISIBLE, adLayout.getVisibility());
    }

    @Test
    public void audioStateBroadcastReachesTheRegisteredReceiver() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        AudioItem item = new AudioItem();
        String[] others = {"Preparing", "Playing", "Stopped"};
        for (String state : others) {
            InterstitialHelperBase.awaitingAudioItem = true;
            InterstitialHelperBase.currentAudioItem = item;
            broadcasts.sendBroadcast(new Intent("").putExtra("", state));
            // Local broadcasts are delivered through the main looper, so it is idled before the
            // fields are checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Every state other than Paused leaves both fields as they were set.
            assertTrue(state, InterstitialHelperBase.awaitingAudioItem);
            assertSame(state, item, InterstitialHelperBase.currentAudioItem);
        }

        Intent paused = new Intent("").putExtra("", "Paused");
        broadcasts.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        // Paused ends the wait and stores the intent's parcelable extra as the current item.
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        assertSame(paused.getParcelableExtra(""), InterstitialHelperBase.currentAudioItem);

        // The wait has already ended, so a second Paused changes nothing.
        InterstitialHelperBase.currentAudioItem = item;
        broadcasts.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(item, InterstitialHelperBase.currentAudioItem);

        // sendBroadcastSync delivers on this thread, so when the receiver fails on an intent with
        // no state extra, the NullPointerException surfaces here.
        assertThrows(NullPointerException.class, () -> broadcasts.sendBroadcastSync(new Intent("")));
    }
}
