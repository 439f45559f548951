/*
 * Delivers a decoded image to a view only if the view still waits for this path; a recycled view
 * that was re-tagged, or whose tag was cleared, ignores the stale image.
 */
package com.mivorio.dev518376.app501052;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a decoded image into its view while the view's tag still names the image's path, then
 * clears the tag.
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    /** Called on the main thread once the image is decoded. */
    public void onImageLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting for any image.
            view.setTag(null);
        }
    }
}
