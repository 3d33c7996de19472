/*
 * Keeps one ad state per process: the first getInstance call builds it, registering an
 * AudioServiceReceiver with the local broadcast manager, and later calls return that same object.
 */
package com.mivorio.dev518376.app490368;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The one ad state shared by every page; creating it registers the audio receiver.
 */
public class AdStateHolder extends InterstitialHelperBase {

    private static AdStateHolder instance;

    private AdStateHolder(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        audioServiceReceiver = new AudioServiceReceiver();
        localBroadcastManager.registerReceiver(audioServiceReceiver, new IntentFilter(""));
    }

    /**
     * Synchronized so concurrent first calls cannot build and register twice; the application
     * context keeps the holder from pinning an activity.
     */
    public static synchronized AdStateHolder getInstance(Context context) {
        if (instance == null)
            instance = new AdStateHolder(context.getApplicationContext());
        return instance;
    }
}
