/*
 * Holds static audio state that is shared with a receiver for audio service broadcasts. When a
 * matching broadcast reports the Paused event while audioPendingResume is set, the receiver stores
 * the parcelable audio item from the intent in currentAudioItem and clears the flag. Every other
 * event is ignored, so the item is captured at most once for each time the flag is raised.
 */
package com.mivorio.dev518376.app490368;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static AudioItem currentAudioItem;
    static boolean audioPendingResume;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action!= null && "".equals(action)) {
                    String eventArg = intent.getStringExtra("");
                    // Unpack the extras for the specific event type.
                    AudioService.Event event = AudioService.Event.valueOf(eventArg);
                    switch (event) {
                        case Paused:
                            if (audioPendingResume) {
                                currentAudioItem = intent.getParcelableExtra("");
                                audioPendingResume = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    static AudioServiceReceiver audioServiceReceiver;

}
