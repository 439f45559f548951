/*
 * Falls back to the system's set-wallpaper screen: isFallbackAvailable checks that some activity
 * handles ACTION_SET_WALLPAPER and showFallback starts it, so callers should check first.
 */
package com.mivorio.dev518376.app501052;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, for when no app takes the "set as" chooser.
 */
public final class WallpaperFallbackHelper {
    /** Whether old builds, too, should go through the chooser; they set the wallpaper directly. */
    public static boolean isChooserPreferred() {
        return false;
    }

    /** Whether the system has a wallpaper picker. */
    public static boolean isFallbackAvailable() {
        // Needs MivorioApplication.onCreate to have run; before that, getInstance returns null.
        MivorioApplication app = MivorioApplication.getInstance();
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(app.getPackageManager()) != null;
    }

    /** Opens the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles the action.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
