/*
 * Formats each analytics event as one info-level log line under a fixed tag, e.g.
 * logEvent("Photo", "Share", "3") logs "Photo: Share (3)", while logAction drops the label.
 */
package com.mivorio.dev518376.app490368;

import android.util.Log;

/**
 * Writes the app's analytics events to the log.
 */
public final class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    public static void logEvent(String type, String action, String label) {
        Log.i(TAG, type + ": " + action + " (" + label + ")");
    }

    public static void logAction(String type, String action) {
        Log.i(TAG, type + ": " + action);
    }
}
