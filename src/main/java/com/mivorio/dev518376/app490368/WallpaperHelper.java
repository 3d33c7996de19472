/*
 * Holds two private flags that start false and that nothing in the class changes, so both getters
 * report false; the third method only fires ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev518376.app490368;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {

    private static boolean setAsChooserPreferred = false;
    private static boolean alternativeHandlerEnabled = false;

    public static boolean prefersSetAsChooser() {
        return setAsChooserPreferred;
    }

    public static boolean hasAlternativeHandler() {
        return alternativeHandlerEnabled;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void openAlternativeHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
