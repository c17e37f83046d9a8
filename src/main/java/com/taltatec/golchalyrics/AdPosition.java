package com.taltatec.golchalyrics;

/** Where a screen shows its banner ad. */
public enum AdPosition {
    NONE
}
