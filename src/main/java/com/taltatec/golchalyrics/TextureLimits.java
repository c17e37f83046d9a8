package com.taltatec.golchalyrics;

/** The canvas bitmap size limits that MaxTextureSizeLinearLayout records; 0 until recorded. */
public class TextureLimits {
    public static int maxBitmapWidth;
    public static int maxBitmapHeight;
}
