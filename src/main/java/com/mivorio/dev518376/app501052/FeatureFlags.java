/*
 * Fixed feature switches: isWallpaperDisabled always returns false, so wallpaper paths stay
 * enabled.
 */
package com.mivorio.dev518376.app501052;

/**
 * Switches for the app's optional features.
 */
public final class FeatureFlags {
    /** The wallpaper feature is on in this build. */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
