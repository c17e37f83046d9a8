package com.taltatec.golchalyrics;

import android.net.Uri;

/** Builds the URIs that are handed to other apps. */
public class UriBuilder {
    // characters that stand in a URI as they are; "%" keeps what is already encoded
    private static final String URI_CHARS = ":/?#[]@!$&'()*+,;=%";

    /**
     * The URI with what a URI may not hold as it is (spaces, non-ASCII characters) percent-encoded.
     * The int is kept as the callers write it; nothing here depends on it.
     */
    public static Uri encode(Uri uri, int hiddenValue) {
        return Uri.parse(Uri.encode(uri.toString(), URI_CHARS));
    }

    /** The URI with its scheme normalized. */
    public static Uri normalize(Uri uri) {
        return uri.normalizeScheme();
    }
}
