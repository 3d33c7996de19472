/*
 * Shows a swipeable gallery of photos bundled as assets, with one PhotoViewerFragment per page,
 * and lets the user share a photo, toggle captions or set a photo as wallpaper. Photo file names,
 * titles and captions come from parallel string-array resources, and both getPhotoPath and the
 * pager adapter add the same asset-folder prefix, so a pager position is the array index. Sharing
 * copies the asset into app-private storage and exposes it through a FileProvider URI. Setting a
 * wallpaper first checks external-storage write permission, then exports the asset to public
 * storage, registers it with MediaStore and offers an "attach data" chooser, falling back to
 * WallpaperManager when no activity can take it. The caption flag is shared by the menu, page
 * callbacks and newly built fragments, and survives recreation through the saved-instance bundle.
 */
package com.mivorio.dev518376.app490368;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery64789_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker serves every instance of this activity; isParentReachable is its only
     * caller here.
     */
    private static MivorioActivity.ParentActivityChecker parentReachabilityChecker = new MivorioActivity.ParentActivityChecker();

    int selectedIndex = -1;
    PhotoViewPager pager;
    PhotoPagerAdapter adapter;

    /**
     * When true, onCreate moves the pager to the "index_position" intent extra, if one is present.
     */
    private boolean restoreIndexEnabled = true;
    /**
     * These feature flags are fixed when the activity is constructed and gate both the menu
     * entries and the actions behind them.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabledDefault = false;

    /**
     * Set to 2 before each request; onRequestPermissionsResult matches that literal value.
     */
    private int permissionRequestCode;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or after the success
     * toast, so only wallpaper changes started here produce a toast.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsEnabledDefault;
    private AdStateHolder adStateHolder = null;

    // Listen for wallpaper changes, so we can display a success message when the wallpaper has been changed.
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED is delivered for any wallpaper change, so the flag limits
            // the toast to changes this activity started.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Shared entry point for both menus. With the permission already granted, the current page is
     * set at once. Otherwise the permission is requested, with a rationale dialog first when the
     * system asks for one, and the answer returns through onRequestPermissionsResult.
     */
    private void requestStoragePermissionThenSet() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                showRationaleDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // showRationaleDialog gives the same listener to both buttons, so the
                        // button id separates OK from Cancel; Cancel does nothing.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            ActivityCompat.requestPermissions(Gallery64789_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                });
            else
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        } else
            setAsWallpaper(pager.getCurrentItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery64789_activity_title);
        // A restored bundle without the key defaults to captions on, while a fresh start uses
        // captionsEnabledDefault.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsEnabledDefault;
        adStateHolder = AdStateHolder.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        registerReceiver(wallpaperReceiver, filter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a display density of 2.0 this is
        // 32 px.
        final int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMarginPx);
        // The adapter must be set before setCurrentItem below, because ViewPager ignores a page
        // change when it has no adapter.
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        if (restoreIndexEnabled) {
            final Bundle extras = getIntent().getExtras();
            int restorePosition = -1;
            if (extras != null)
                restorePosition = extras.getInt("index_position", -1);
            // -1 means no extra was passed; ViewPager clamps larger values to the last page.
            if (restorePosition != -1)
                pager.setCurrentItem(restorePosition, false);
        }

        // The banner is loaded here and again in onDelayedAdLoad.
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The captions item stays only when captions default to on, and the wallpaper item
            // only when the device supports wallpapers.
            if (!captionsEnabledDefault)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // Share is added in code rather than from the menu resource and is pinned to the
            // action bar with an icon.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null)
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                requestStoragePermissionThenSet();
                return true;
            case R.id.captions:
                // The current page animates the change, cached neighbours switch instantly, and
                // pages not yet built read captionsVisible when getItem creates them.
                captionsVisible = !captionsVisible;
                int selection = pager.getCurrentItem();
                updateFragmentCaption(selection, captionsVisible, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    // The cache holds weak references, so an entry may be missing or already
                    // cleared; both cases give null and that page is skipped.
                    PhotoViewerFragment fragment = adapter.fragmentCache.get(i) == null ? null : (PhotoViewerFragment) adapter.fragmentCache.get(i).get();
                    if (i != selection && fragment != null)
                        fragment.setCaptionVisible(captionsVisible, false);
                }
                return true;
            case R.id.share:
                int index = pager.getCurrentItem();
                Intent chooser = createShareChooser(index);
                if (chooser != null)
                    startActivity(chooser);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group id carries the action (1 wallpaper, 3 share) while every item id is 0, which
        // is why onContextItemSelected switches on getGroupId.
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                    if (wallpaperEnabled)
                        requestStoragePermissionThenSet();
                    return true;
                // Group 2 is never added by onCreateContextMenu; it is consumed without any
                // action.
                case 2:
                    return true;
                case 3: // Share
                    if (shareEnabled) {
                        Intent intent = createShareChooser(index);
                        if (intent != null)
                            startActivity(intent);
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Returns null when sharing is disabled or the asset copy fails, and callers then skip
     * startActivity.
     */
    private Intent createShareChooser(int index) {
        Intent chooser = null;
        if (shareEnabled) {
            Intent intent = buildShareIntent(index);
            if (intent != null)
                chooser = Intent.createChooser(intent, getString(R.string.share_using));
        }
        return chooser;
    }

    /**
     * Copies the asset into getFilesDir() under a timestamp name that keeps the extension (for
     * example "sea.png" becomes "12345.png"), then attaches it as EXTRA_STREAM through the
     * "<package>.provider" FileProvider authority with a read grant.
     */
    private Intent buildShareIntent(int index) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetPath = getPhotoPath(index);
            // An empty path means the index is out of range or the array entry is blank.
            if (!assetPath.equals("")) {
                // The extension keeps its leading dot, e.g. ".jpg".
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String shareFileName = String.valueOf(System.currentTimeMillis()) + extension;
                File publicFile = new File(getFilesDir(), shareFileName);
                // Write from asset to file
                InputStream myInput = null;
                OutputStream myOutput = null;
                try {
                    // Open the asset as the input stream
                    myInput = getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];
                    myOutput = new FileOutputStream(publicFile);
                    int length;
                    // transfer bytes from the inputfile to the outputfile
                    while ((length = myInput.read(buffer, 0, 1024)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }
                    // Close the streams
                    myOutput.close();
                    myInput.close();
                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", publicFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                } catch (Exception e) {
                    try {
                        if (myInput != null)
                            myInput.close();
                        if (myOutput != null)
                            myOutput.close();
                    } catch (IOException ignored) {
                    }
                    return null;
                }
                return intent;
            }
        }
        return null;
    }

    /**
     * Returns "" for an out-of-range index or a blank entry; with five entries, index 5 gives "".
     * Valid paths are relative to the assets root.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery64789_photo_files);
        if (index < 0 || index >= photoFiles.length || "".equals(photoFiles[index]))
            return "";
        return "Gallery64789/gallery_0/" + photoFiles[index];
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onPageSelected(int position) {
        pager.d = null;
        // A settled page snaps its caption to the current state without animation.
        updateFragmentCaption(position, captionsVisible, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the pages at position and position + 1 are both partly visible, so both
        // are brought up to date.
        updateFragmentCaption(position, captionsVisible, false);
        updateFragmentCaption(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateFragmentCaption(int position, boolean captionsVisible, boolean animated) {
        // Guards position + 1 past the last page during onPageScrolled.
        if (position < 0 || position >= adapter.getCount())
            return;
        // instantiateItem returns the fragment already attached to the pager, or creates one, and
        // also refreshes fragmentCache.
        PhotoViewerFragment theFragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
        if (theFragment != null)
            theFragment.setCaptionVisible(captionsVisible, animated);
    }

    @Override
    protected boolean isParentReachable() {
        return parentReachabilityChecker.isReachable(Gallery64789_Content.this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery64789_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Both unpinned detail styles are swapped for their pinned versions; any other style
        // passes through unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage)
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        return detailOverridesResId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Exports the asset to public storage, resolves a MediaStore content URI for it and offers an
     * ACTION_ATTACH_DATA chooser. If the export fails a failure toast is shown. If no activity can
     * handle the chooser, the alternative handler is used when present, otherwise the asset is
     * written directly through WallpaperManager.
     */
    private void setPictureAs(int index) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(index);
            if (!assetPath.equals("")) {
                Uri publicFilePath = exportPhoto(index, wallpaperEnabled);
                if (publicFilePath == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File publicFile = new File(publicFilePath.getPath());
                Uri mediaUri = findOrInsertMediaUri(this, publicFile);
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent itself.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String activityType = getActivityTypeForAnalytics();
                    AnalyticsTracker.logEvent(activityType, "Set picture as", assetPath);
                    AnalyticsTracker.logAction(activityType, "Set picture as");
                    try {
                        startActivity(chooser);
                    } catch (android.content.ActivityNotFoundException ex) {
                        if (WallpaperHelper.hasAlternativeHandler())
                            WallpaperHelper.openAlternativeHandler(this);
                        else { // Fall back to set wallpaper
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Set before setStream so that the
                                        // ACTION_WALLPAPER_CHANGED broadcast that follows shows
                                        // the success toast.
                                        wallpaperPending = true;
                                        InputStream imageStream = getResources().getAssets().open(assetPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery64789_Content.this);
                                        try {
                                            wallpaperManager.setStream(imageStream);
                                        } finally {
                                            imageStream.close();
                                        }
                                        // Log the app activity for analytics
                                        activityType = getActivityTypeForAnalytics();
                                        AnalyticsTracker.logEvent(activityType, "Set as wallpaper", assetPath);
                                        AnalyticsTracker.logAction(activityType, "Set as wallpaper");
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery64789_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // On GINGERBREAD and later, or when WallpaperHelper prefers it, the "set as" chooser
            // flow is used; otherwise the asset is written straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsChooser())
                setPictureAs(index);
            else {
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery64789_Content.this);
                        try {
                            wallpaperManager.setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        // Log the app activity for analytics
                        String activityType = getActivityTypeForAnalytics();
                        AnalyticsTracker.logEvent(activityType, "Set as wallpaper", assetPath);
                        AnalyticsTracker.logAction(activityType, "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery64789_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    private Uri exportPhoto(int index, boolean asWallpaper) {
        String assetPath = getPhotoPath(index);
        File publicPictureDir = null;
        if (assetPath != "") {
            Uri photoURI = Uri.parse(assetPath);
            if (photoURI != null) {
                String filename = photoURI.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));
                String wallpaperFilename;
                if (asWallpaper) {
                    wallpaperFilename = "wallpaper";
                    if (filename == null || "".equals(filename))
                        extension = ".jpg";
                    else {
                        extension = filename.substring(filename.lastIndexOf("."));
                    }
                } else {
                    wallpaperFilename = "image";
                    if (filename == null || "".equals(filename))
                        extension = ".jpg";
                    else {
                        wallpaperFilename = filename;
                        extension = filename.substring(filename.lastIndexOf("."));
                    }
                }
                // getExternalStoragePublicDirectory exists only from FROYO; older releases build
                // the Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File picsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    publicPictureDir = new File(picsDir, File.separator + "Wolf Wallpapers");
                } else
                    publicPictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wolf Wallpapers");
                if (!publicPictureDir.exists())
                    publicPictureDir.mkdirs();
                String dirPath = publicPictureDir.getAbsolutePath();
                if (dirPath != null) {
                    dirPath = uniqueFileUri(dirPath, wallpaperFilename, extension);
                }
                Uri publicFileURI = null;
                File publicFile = null;
                if (dirPath != null) {
                    publicFileURI = Uri.parse(dirPath);
                    if (publicFileURI != null)
                        publicFile = new File(publicFileURI.getPath());
                }
                if (publicFile != null)
                    // Write from asset to file
                    try {
                        // openFd needs the asset stored uncompressed in the APK. A compressed
                        // asset throws here, and the export then returns null.
                        copyStream(getResources().getAssets().openFd(assetPath), publicFile);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, publicFileURI));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                return publicFileURI;
            }
        }
        return null;
    }

    /**
     * Copies through 8 KB buffers and closes both streams in finally. Failures are printed and
     * rethrown, so exportPhoto turns them into a null result.
     */
    private static void copyStream(AssetFileDescriptor sourceFile, File toDestination) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        int count = 0;
        try {
            is = new BufferedInputStream(sourceFile.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(toDestination));


            byte[] bytes = new byte[8192];

            while ((count = is.read(bytes)) != -1)
                os.write(bytes, 0, count);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUri(String path, String source, String suffix) {
        String sourceWithSuffix = source + suffix;
        File candidateFile = new File(path, sourceWithSuffix);
        int i = 0;
        while (candidateFile.exists()) {
            i++;
            sourceWithSuffix = source + i + suffix;
            candidateFile = new File(path, sourceWithSuffix);
        }
        return "file://" + path + File.separator + sourceWithSuffix;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file path and returns its
     * content URI, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. If no row matches, it inserts one
     * when the file exists, and otherwise returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File publicFile) {
        String filePath = publicFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{BaseColumns._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(index);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null)
                cursor.close();
            if (publicFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per photo entry. fragmentCache maps positions to weak
     * references, so the options menu can reach live fragments without keeping them alive after
     * the state adapter lets them go.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            Resources resources = getResources();
            String[] photoFiles;
            String[] photoTitles;
            String[] photoCaptions;

            if (resources == null)
                return null;

            photoFiles = resources.getStringArray(R.array.Gallery64789_photo_files);
            photoTitles = resources.getStringArray(R.array.Gallery64789_photo_titles);
            photoCaptions = resources.getStringArray(R.array.Gallery64789_photo_captions);

            if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                // Uses the same folder prefix as getPhotoPath. The titles and captions arrays are
                // indexed by the same position, so they must be at least as long as the files
                // array that getCount uses.
                String filePath = "Gallery64789/gallery_0/" + photoFiles[i];
                return PhotoViewerFragment.newInstance(filePath, photoTitles[i], photoCaptions[i], captionsVisible, adStateHolder);
            } else
                return null;
        }

        @Override
        public int getCount() {
            // The page count is the length of the files array alone.
            return getResources().getStringArray(R.array.Gallery64789_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                WeakReference<Fragment> ref = fragmentCache.get(position);
                // Clears the old reference before replacing it, so stale handles to the previous
                // fragment read null.
                if (ref != null)
                    ref.clear();
                fragmentCache.put(position, new WeakReference<Fragment>((Fragment) obj));
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays in place but reads null from now on; instantiateItem replaces it
            // when the page returns.
            WeakReference<Fragment> ref = fragmentCache.get(position);
            if (ref != null)
                ref.clear();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            // Code 2 comes from requestStoragePermissionThenSet; a denial or an empty result does
            // nothing.
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the button id it receives.
     */
    private void showRationaleDialog(String messageToDisplay, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(messageToDisplay)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }
}
