package com.mivorio.dev518376.app490368;

/**
 * Where in the app an ad is shown.
 */
public final class AdSettings {

    public enum Placement {
        CONTENT
    }
}
