/*
 * Drives the photo index. The grid lists every photo and fills each thumbnail, and a late image
 * skips a re-tagged view. A tap opens the photo screen at that position, and a long press offers
 * wallpaper and share, with sharing going through the asset provider. An empty photo entry starts
 * nothing, and a detached grid lets go of its adapter.
 */
package com.mivorio.dev518376.app501052;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {
    private Gallery67327 activity;
    private RecyclerView grid;

    @Before
    public void startIndex() {
        // setup takes the activity through create, start and resume, so the grid is laid out when
        // each test begins.
        activity = Robolectric.buildActivity(Gallery67327.class).setup().get();
        grid = activity.findViewById(R.id.recycler);
    }

    @Test
    public void gridShowsEveryPhotoWithItsImageOnceLoaded() throws Exception {
        assertEquals("Photos", activity.getTitle().toString());
        // Up is off here: the DISPLAY_HOME_AS_UP bit is clear.
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        int photos = activity.getResources().getStringArray(R.array.Gallery67327_photo_index_files).length;
        // One child per entry also requires every cell to fit on screen, since the grid lays out
        // only visible cells.
        assertEquals(photos, grid.getChildCount());
        for (int i = 0; i < photos; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertTrue(Screens.waitForImage(thumbnail));
            // A null tag shows that the view no longer waits, whether the image came from the
            // cache or from a callback.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void loadedImageLandsOnlyInAViewStillWaitingForIt() {
        ImageView reused = new ImageView(activity);
        // The view now waits for blue while a red load finishes, as when a recycled cell gets a
        // new photo.
        reused.setTag("Gallery67327/gallery_0/blue.jpg");

        new ImageLoadCallback(reused, "Gallery67327/gallery_0/red.jpg").onImageLoaded(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertNull(reused.getDrawable());
        assertEquals("Gallery67327/gallery_0/blue.jpg", reused.getTag());
    }

    @Test
    public void tapOpensThatPhoto() {
        // The third cell, so the started intent must carry index_position 2.
        grid.getChildAt(2).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery67327_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("index_position", -1));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressShareOffersThePhotoThroughTheAssetProvider() throws Exception {
        // Long-presses the second cell and picks the menu's second item, Share.
        AlertDialog menu = Screens.longPressAndChoose(grid.getChildAt(1), 1);

        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
        assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
        Intent send = Screens.chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The second cell is green.jpg, served at the provider authority followed by its asset
        // path.
        assertEquals("content://com.mivorio.dev518376.app501052.provider.FileAssetProvider/Gallery67327/gallery_0/green.jpg", stream.toString());
        assertArrayEquals(Screens.asset(activity, "Gallery67327/gallery_0/green.jpg"), Screens.read(activity, stream));
    }

    /** The index over a photo list whose second entry is empty, a new string as resources give it. */
    public static class EmptyEntryIndex extends Gallery67327 {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // A copy over the same assets, metrics and configuration whose getStringArray
                // changes one array; it is built once and reused.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] entries = super.getStringArray(id);
                        // Only the photo files array changes; the index files array still fills
                        // the grid, so the second cell exists to be pressed.
                        if (id == R.array.Gallery67327_photo_files) {
                            entries[1] = new String();
                        }
                        return entries;
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void longPressShareOnAnEmptyPhotoEntryStartsNothing() {
        Gallery67327 index = Robolectric.buildActivity(EmptyEntryIndex.class).setup().get();

        Screens.longPressAndChoose(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1), 1);
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void detachedGridDropsItsAdapter() {
        ((ViewGroup) grid.getParent()).removeView(grid);

        // Removing the grid from its parent detached it from the window, and its adapter is gone
        // afterwards.
        assertNull(grid.getAdapter());
    }
}
