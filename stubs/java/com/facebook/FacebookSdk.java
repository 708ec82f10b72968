// Stand-in for the Facebook SDK, which cannot be had here: it only records that it was initialised.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static boolean initialized;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
        initialized = true;
    }
}
