package com.taltatec.golchalyrics;

import android.content.Context;

public class AdConfig {

    /** The theme that the app's ad views use: the application's theme from the manifest. */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
