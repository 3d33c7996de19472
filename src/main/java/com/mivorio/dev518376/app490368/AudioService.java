package com.mivorio.dev518376.app490368;

/**
 * The audio player's events, as its broadcasts name them.
 */
public final class AudioService {

    public enum Event {
        Playing, Paused, Stopped
    }
}
