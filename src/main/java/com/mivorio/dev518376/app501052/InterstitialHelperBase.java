/*
 * Holds static state shared by interstitial helpers: a local broadcast manager, an audio receiver,
 * the current audio item and a pending-resume flag. The nested receiver reacts to one action: when
 * its playback-state extra parses to Paused while a resume is pending, it stores the intent's
 * audio item and clears the flag.
 */
package com.mivorio.dev518376.app501052;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
	public static class AudioServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				String action = intent.getAction();
				
				if ("".equals(action)) {
					String state = intent.getStringExtra("");

					switch(AudioPlayer.PlaybackState.valueOf(state)) {
					case Paused:
						if (InterstitialHelperBase.pendingResume) {
							InterstitialHelperBase.currentAudioItem = intent.getParcelableExtra("");
							
							InterstitialHelperBase.pendingResume = false;
						}
						break;
						
					default:
						break;
					}
				} 
			}
		}
	}


	static LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
    static AudioItem currentAudioItem;
    static boolean pendingResume;
	
}
