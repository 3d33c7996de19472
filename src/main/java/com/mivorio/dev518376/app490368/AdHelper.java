package com.mivorio.dev518376.app490368;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.BannerView;

public final class AdHelper {

    /**
     * Replaces any banner already in the layout with the ad network's banner for the placement.
     */
    public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
        adLayout.removeAllViews();
        adLayout.addView(new BannerView(activity, placement.name()));
    }
}
