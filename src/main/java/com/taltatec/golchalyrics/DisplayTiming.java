package com.taltatec.golchalyrics;

/** When an interstitial helper runs its pending action. */
public enum DisplayTiming {
    RUN_BEFORE_SHOWING,
    RUN_AFTER_SHOWING,
    RUN_ON_CLOSED,
    RUN_ON_CLOSED_OR_FAILED
}
