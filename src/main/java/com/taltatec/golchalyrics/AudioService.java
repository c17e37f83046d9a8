package com.taltatec.golchalyrics;

/** The audio player is not part of this program; this holds the states that it broadcasts. */
public class AudioService {
    public enum PlaybackState {
        Preparing,
        Playing,
        Paused,
        Stopped
    }
}
