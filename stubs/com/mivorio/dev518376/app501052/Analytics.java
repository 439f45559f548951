package com.mivorio.dev518376.app501052;

import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: it writes each event to the log and
 * sends nothing.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void logAction(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }
}
