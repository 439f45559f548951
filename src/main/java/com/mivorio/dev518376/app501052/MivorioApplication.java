/*
 * Publishes the running Application object through a static field; getInstance returns null until
 * Application.onCreate has run.
 */
package com.mivorio.dev518376.app501052;

import android.app.Application;

/**
 * The app; code without a context of its own reaches it through {@link #getInstance()}.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
