package com.taltatec.golchalyrics;

import android.net.Uri;

/** Checks and display forms of the links in the HTML screens. */
public class UriChecks {

    /** An app link opens a screen of this app. */
    public static boolean isAppLink(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    /** The URI decoded, as a toast shows it. */
    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** The tel: URI of the link's number: a "//" after the scheme is dropped, and a "#" stays in the number. */
    public static Uri toTelUri(Uri uri) {
        String number = uri.toString().substring(uri.getScheme().length() + 1);
        if (number.startsWith("//"))
            number = number.substring(2);
        return Uri.fromParts("tel", Uri.decode(number), null);
    }

    public static boolean isWebUrl(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    /** The display text on one line. */
    public static String sanitize(String text) {
        return text.replaceAll("[\\r\\n]+", " ");
    }
}
