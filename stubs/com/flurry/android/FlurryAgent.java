/*
 * Stand-in for the Flurry analytics SDK: the session calls InterceptAdSDK makes, doing nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
