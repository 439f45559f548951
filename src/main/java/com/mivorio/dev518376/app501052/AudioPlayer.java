/*
 * Names the player's broadcast playback states; Paused is the only constant.
 */
package com.mivorio.dev518376.app501052;

/**
 * The app's audio player; its broadcasts name a playback state.
 */
public final class AudioPlayer {
    public enum PlaybackState {
        Paused
    }
}
