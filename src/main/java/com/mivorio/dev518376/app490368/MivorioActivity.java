/*
 * Base screen whose onCreate applies the detail style override before super.onCreate, lets the
 * subclass set its layout, makes the layout's toolbar the action bar with an up arrow when
 * isParentReachable() says so, and posts onDelayedAdLoad() to the main looper so it runs after
 * onCreate returns. ParentActivityChecker caches, per key, whether any of a screen's parent class
 * names loads.
 */
package com.mivorio.dev518376.app490368;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: applies the detail style, sets the layout's Toolbar as the action bar
 * and calls onDelayedAdLoad() once the screen has been created.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Answers whether one of the activity's parent classes can be loaded, once per key.
     */
    public static class ParentActivityChecker {
        private final Map<String, Boolean> reachableByKey = new HashMap<String, Boolean>();

        public boolean isReachable(MivorioActivity activity, String key) {
            Boolean reachable = reachableByKey.get(key);
            if (reachable == null) {
                // Starts false, so an empty name array, or names that all fail to load, are cached
                // as unreachable.
                reachable = false;
                for (String className : activity.getParentClassNamesArray()) {
                    try {
                        Class.forName(className);
                        reachable = true;
                        // The first loadable name settles it; later names are not tried.
                        break;
                    } catch (ClassNotFoundException e) {
                    }
                }
                reachableByKey.put(key, reachable);
            }
            return reachable;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so inflated views see the overridden
        // attributes; true lets the style replace values the theme already has.
        if (isDetailActivity())
            getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // Needs setContentView() to have inflated a view with id toolbar.
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /**
     * Subclasses may override; the gallery screen's test expects the pinned variant.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }
}
