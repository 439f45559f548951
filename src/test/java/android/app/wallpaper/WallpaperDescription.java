package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this SDK 36 class even on SDK 35, which lacks it;
 * this empty class lets that shadow load, so that WallpaperManager works in the tests.
 */
public final class WallpaperDescription {
}
