package com.mivorio.dev518376.app490368;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The gallery's pager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Cleared by the screen on every page change.
     */
    Object d;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
