/*
 * Stand-in for the host: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which
 * its SDK 35 jar lacks, so WallpaperManager cannot load under it without this empty class.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
