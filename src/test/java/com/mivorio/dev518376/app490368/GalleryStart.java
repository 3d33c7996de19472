/*
 * Launches whatever activity the manifest marks as launcher, optionally on the page given by the
 * index system property, prints the toolbar title, page count, current page's title and caption,
 * menu items and banners, and renders the decor view to a PNG. NATIVE graphics mode lets Canvas
 * draw real pixels, so the image shows the screen as laid out.
 */
package com.mivorio.dev518376.app490368;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example: launches the manifest's launcher activity (on page -Dindex=N when given),
 * prints what the screen shows and saves a picture of it as target/gallery-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Set with -Dindex=N; a value that is not an integer makes parseInt throw.
        if (System.getProperty("index") != null)
            intent.putExtra("index_position", Integer.parseInt(System.getProperty("index")));
        // Resolving the class from the intent keeps this in step with the manifest, though the
        // page lookup below still casts the launcher to Gallery64789_Content.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        PhotoViewPager pager = (PhotoViewPager) activity.findViewById(R.id.pager);
        int current = pager.getCurrentItem();
        View page = ((Gallery64789_Content) activity).adapter.fragmentCache.get(current).get().getView();
        TextView caption = (TextView) page.findViewById(R.id.photo_caption);
        System.out.println("Toolbar: " + toolbar.getTitle());
        // Printed 1-based: current item 0 reads as page 1.
        System.out.println("Pages: " + pager.getAdapter().getCount() + ", showing page " + (current + 1));
        System.out.println("Title: " + ((TextView) page.findViewById(R.id.photo_title)).getText());
        // Anything but VISIBLE, including INVISIBLE, prints as hidden.
        System.out.println("Caption: " + caption.getText() + (caption.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++)
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.contentAdLayout);
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Each banner child is a BannerView, a TextView subclass, which is why the cast holds.
            TextView ad = (TextView) banner.getChildAt(i);
            System.out.println("Banner: " + ad.getText() + " for " + ad.getContentDescription());
        }

        View window = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist or
        // FileOutputStream throws.
        File png = new File("target/gallery-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
