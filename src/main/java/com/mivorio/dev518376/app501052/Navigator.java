/*
 * Starts the intent from the given activity unchanged; MivorioActivity's Up navigation goes
 * through it.
 */
package com.mivorio.dev518376.app501052;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the app's screens.
 */
public final class Navigator {
    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
