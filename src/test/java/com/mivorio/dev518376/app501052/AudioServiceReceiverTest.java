/*
 * Feeds playback broadcasts to InterstitialHelperBase's receiver and checks the static fields it
 * shares with the rest of the app. A Paused broadcast clears the item and the pending resume only
 * while a resume is pending. A state name outside PlaybackState is an error.
 */
package com.mivorio.dev518376.app501052;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Its action and extra keys are the "" the code gives; the state and the item share that key. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceReceiverTest {
    private static void receive(String state) {
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("").putExtra("", state));
    }

    @Test
    public void pausedStoresTheItemOnceWhileAResumeIsPending() {
        InterstitialHelperBase.currentAudioItem = new AudioItem();
        InterstitialHelperBase.pendingResume = true;

        receive("Paused");
        assertNull(InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.pendingResume);

        AudioItem kept = new AudioItem();
        InterstitialHelperBase.currentAudioItem = kept;
        // With no resume pending, a second Paused leaves the newly set item in place.
        receive("Paused");
        assertSame(kept, InterstitialHelperBase.currentAudioItem);
    }

    @Test
    public void stateThatNamesNoPlaybackStateThrows() {
        try {
            // Rewinding is not among PlaybackState's constants, so an IllegalArgumentException is
            // expected.
            receive("Rewinding");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
