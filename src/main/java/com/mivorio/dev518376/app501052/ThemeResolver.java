/*
 * Returns the theme resource id set on the manifest's application element, or 0 if none is set.
 */
package com.mivorio.dev518376.app501052;

import android.content.Context;

/**
 * Finds the theme the app's screens run with.
 */
public final class ThemeResolver {
    public static int resolve(Context context) {
        return context.getApplicationInfo().theme;
    }
}
