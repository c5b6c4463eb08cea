/* Stand-in for the Google Places SDK (legacy autocomplete widget): not the real library; only the members this app calls. */
package com.google.android.libraries.places.api;

import android.content.Context;

/** Remembers that the app initialised Places; no Google service is contacted. */
public class Places {

    private static boolean initialized;

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
