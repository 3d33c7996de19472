/*
 * Exercises the gallery screen under Robolectric: each test starts it from the manifest's launcher
 * intent with an index_position extra, drains the main looper so posted work and page fragments
 * are done, reaches pages through the adapter's fragment cache and drives the options menu through
 * ShadowActivity. Assertions check what the user or system would see: views, started intents,
 * permission requests, exported files, toasts and theme values. audioPendingResume is static, so a
 * test that reads it sets it first.
 */
package com.mivorio.dev518376.app490368;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The screen's jobs, each through the activity as Robolectric launches it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class Gallery64789_ContentTest {

    /**
     * The only permission the wallpaper flow requests; the tests expect it under request code 2.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private ActivityController<Gallery64789_Content> controller;
    private Gallery64789_Content activity;

    /**
     * Robolectric gives every test a new files dir, while FileProvider caches each authority's
     * roots for the life of the process.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Read by reflection and emptied so each test's share rebuilds its roots from the current
        // files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void launch(int index) {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent starts the same activity a user would; index_position picks the
        // first page, and -1 falls back to page 0 as the browse test checks.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, post-create, resume and visible in order.
        controller = Robolectric.buildActivity(Gallery64789_Content.class, intent.putExtra("index_position", index)).setup();
        activity = controller.get();
        // Runs work posted during creation, such as MivorioActivity's onDelayedAdLoad, and lets
        // the pager attach its page fragments before any assertion.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(int position) {
        // Works only for positions the pager has created; ViewPager keeps one page on each side by
        // default, so page 1 is reachable while page 2 shows.
        return activity.adapter.fragmentCache.get(position).get().getView();
    }

    private TextView caption(int position) {
        return (TextView) page(position).findViewById(R.id.photo_caption);
    }

    private ShadowActivity screen() {
        return shadowOf(activity);
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private byte[] photoBytes(int index) throws IOException {
        // Looks up the index-th name in Gallery64789_photo_files and reads it from the
        // Gallery64789/gallery_0 asset folder; shared and exported copies are compared against
        // these bytes.
        String file = activity.getResources().getStringArray(R.array.Gallery64789_photo_files)[index];
        return read(activity.getAssets().open("Gallery64789/gallery_0/" + file));
    }

    private void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void browseShowsEveryPhotoAndOpensTheGivenIndex() {
        launch(-1);
        String[] titles = activity.getResources().getStringArray(R.array.Gallery64789_photo_titles);
        String[] captions = activity.getResources().getStringArray(R.array.Gallery64789_photo_captions);
        assertEquals(titles.length, activity.pager.getAdapter().getCount());
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals(titles[0], ((TextView) page(0).findViewById(R.id.photo_title)).getText().toString());
        assertEquals(captions[0], caption(0).getText().toString());
        assertEquals(activity.getString(R.string.Gallery64789_activity_title), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Expects a 16 dp margin converted to pixels and truncated, e.g. density 1.5 gives 24 and
        // density 2.0 gives 32.
        assertEquals((int) (16 * activity.getResources().getDisplayMetrics().density), activity.pager.getPageMargin());

        launch(2);
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(titles[2], ((TextView) page(2).findViewById(R.id.photo_title)).getText().toString());
    }

    @Test
    public void captionsStartHiddenSurviveRecreationAndToggle() {
        launch(-1);
        assertEquals(View.GONE, caption(0).getVisibility());
        // The captions item is absent from the toolbar's menu; clickMenuItem below still reaches
        // the activity's handler, since ShadowActivity passes it an item built from the id.
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.captions));

        // Page 2 is built only after recreation, so this checks a page the new activity created
        // itself.
        controller.recreate();
        activity = controller.get();
        activity.pager.setCurrentItem(2, false);
        idle();
        assertEquals(View.GONE, caption(2).getVisibility());

        screen().clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, caption(2).getVisibility());
        // Page 1 is an off-screen neighbour; the toggle must reach it too, not just the current
        // page.
        assertEquals(View.VISIBLE, caption(1).getVisibility());
    }

    @Test
    public void detailActivityGetsThePinnedStyle() {
        launch(-1);
        int[] colorPrimary = {R.attr.colorPrimary};
        TypedArray pinned = activity.obtainStyledAttributes(R.style.DetailOverrides_PinnedNoImage, colorPrimary);
        TypedArray applied = activity.getTheme().obtainStyledAttributes(colorPrimary);
        // Different defaults, 0 and 1, keep a colour missing from both lookups from passing by
        // matching fallbacks.
        assertEquals(pinned.getColor(0, 0), applied.getColor(0, 1));
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws IOException {
        launch(-1);
        screen().clickMenuItem(R.id.share);
        Intent send = screen().getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus .provider, which FileProvider can only serve if a
        // provider with that authority is declared.
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        // Reading back through the content resolver proves the shared file is a byte-for-byte copy
        // of the asset.
        assertArrayEquals(photoBytes(0), read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenExportsAndOffersTheChooser() throws IOException {
        launch(-1);
        screen().clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, screen().getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{WRITE}, screen().getLastRequestedPermission().requestedPermissions);
        // Drains whatever the first tap started, so the assertNull after the denial sees only
        // activities started by the result.
        screen().getNextStartedActivity();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wolf Wallpapers");

        // Reports a denial straight to the callback: nothing may be started and no file written.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(screen().getNextStartedActivity());
        assertFalse(new File(dir, "wallpaper.jpg").exists());

        // Granting in the shadow application too lets the activity's own permission check agree
        // with the reported result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File exported = new File(dir, "wallpaper.jpg");
        assertArrayEquals(photoBytes(0), read(new FileInputStream(exported)));
        // Index 0 is the first broadcast of the test: the media scan of the exported file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(exported.getAbsolutePath(), scan.getData().getPath());
        Intent attach = screen().getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The chooser gets a MediaStore images Uri for the export, not the file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        screen().clickMenuItem(R.id.set_as_wallpaper);
        assertTrue(new File(dir, "wallpaper1.jpg").exists());
    }

    @Test
    public void withoutAChooserTheWallpaperIsWrittenAndOnlyItsChangeToasts() {
        launch(-1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // With activity checking on, starting an intent no activity resolves throws; the test
        // expects the screen then to write the wallpaper itself through WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen().clickMenuItem(R.id.set_as_wallpaper);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // Only the first change toasts; the second broadcast leaves the count at one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void rationaleDialogRequestsOnlyOnItsPositiveButton() {
        launch(-1);
        // Forces the rationale, so the menu action shows the explaining dialog before any request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        screen().clickMenuItem(R.id.set_as_wallpaper);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(screen().getLastRequestedPermission());

        screen().clickMenuItem(R.id.set_as_wallpaper);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, screen().getLastRequestedPermission().requestCode);
    }

    @Test
    public void contextMenuOffersWallpaperAndShare() {
        launch(-1);
        View photo = page(0).findViewById(R.id.photo);
        photo.performLongClick();
        // Robolectric shows a view's context menu as a framework AlertDialog.
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), ((MenuItem) items.getItem(0)).getTitle());
        assertEquals(activity.getString(R.string.photo_context_menu_share), ((MenuItem) items.getItem(1)).getTitle());

        // Position 1 is share and starts the chooser; position 0 below is wallpaper, which
        // requests storage with code 2.
        menu.getListView().performItemClick(null, 1, 1);
        idle();
        Intent send = screen().getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        photo.performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(2, screen().getLastRequestedPermission().requestCode);
    }

    @Test
    public void bannerIsLoadedOnCreateAndReplacedOnDelayedLoad() {
        launch(-1);
        LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        // Exactly one child shows the load replaced, rather than added to, any earlier banner.
        assertEquals(1, adLayout.getChildCount());
        View banner = adLayout.getChildAt(0);
        assertEquals(AdSettings.Placement.CONTENT.name(), banner.getContentDescription());

        activity.onDelayedAdLoad();
        assertEquals(1, adLayout.getChildCount());
        // AdHelper.loadBanner empties the layout and adds a new BannerView, so the count stays one
        // but the view changes.
        assertNotSame(banner, adLayout.getChildAt(0));
    }

    @Test
    public void glideDecodesThePhotosAsArgb8888() {
        launch(-1);
        ImageView photo = (ImageView) page(0).findViewById(R.id.photo);
        // The cast holds only if Glide has already put its bitmap drawable on the view by the time
        // launch's idle() returns.
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }

    @Test
    public void pausedAudioEventClearsAPendingResume() {
        launch(-1);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        InterstitialHelperBase.audioPendingResume = true;
        // LocalBroadcastManager keeps one instance per application, the same one AdStateHolder
        // registered its receiver with.
        broadcasts.sendBroadcast(new Intent("").putExtra("", AudioService.Event.Playing.name()));
        idle();
        assertTrue(InterstitialHelperBase.audioPendingResume);
        broadcasts.sendBroadcast(new Intent("").putExtra("", AudioService.Event.Paused.name()));
        idle();
        assertFalse(InterstitialHelperBase.audioPendingResume);
    }
}
