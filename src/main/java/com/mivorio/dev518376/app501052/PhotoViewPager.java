/*
 * A ViewPager with only the context-and-attributes constructor, the one that layout inflation
 * uses.
 */
package com.mivorio.dev518376.app501052;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo screen's pager.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
