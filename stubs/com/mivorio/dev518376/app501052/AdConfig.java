package com.mivorio.dev518376.app501052;

/**
 * Stand-in for the ad network's settings, which can't be had here: only the placement the app
 * names.
 */
public final class AdConfig {
    public enum Placement {
        CONTENT
    }
}
