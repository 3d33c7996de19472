/*
 * Treats wallpapers as unsupported only below API 5, so API 5 and later return false.
 */
package com.mivorio.dev518376.app490368;

import android.os.Build;

public final class DeviceUtils {

    /**
     * WallpaperManager arrived with API 5 (Eclair).
     */
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
