/*
 * Opens the photo screen through Robolectric and checks the opening page and the page margin, and
 * the caption state across re-creation. It also checks the options menu, sharing by long press
 * through the file provider, a share that cannot write its file, and Up back to the index. open
 * and currentPage are shared with PagerTest.
 */
package com.mivorio.dev518376.app501052;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
    static ActivityController<Gallery67327_Content> open(Intent intent) {
        ActivityController<Gallery67327_Content> controller = Robolectric.buildActivity(Gallery67327_Content.class, intent).setup();
        // Idling the main looper runs work posted during setup, such as image callbacks, before
        // callers look at the pages.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static View currentPage(Gallery67327_Content activity) {
        PhotoViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager scrolls by whole pages, so the shown page is the laid-out child whose left
            // edge equals the scroll offset; the result is null if none matches.
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void opensOnTheChosenPhotoWithPagesSixteenDpApart() throws Exception {
        Gallery67327_Content activity = open(new Intent().putExtra("index_position", 2)).get();

        PhotoViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        // 16dp converted and rounded: density 1.5 gives 24 px.
        assertEquals(Math.round(16 * activity.getResources().getDisplayMetrics().density), pager.getPageMargin());
        View page = currentPage(activity);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView caption = page.findViewById(R.id.caption);
        assertEquals("A blue placeholder photo", caption.getText().toString());
        // Captions start hidden.
        assertEquals(View.GONE, caption.getVisibility());
        assertTrue(Screens.waitForImage(page.findViewById(R.id.photo)));
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Without index_position the screen opens on page 0.
        assertEquals(0, ((PhotoViewPager) open(new Intent()).get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void captionStateSurvivesRecreation() {
        ActivityController<Gallery67327_Content> controller = open(new Intent().putExtra("index_position", 1));
        // Turns captions on for the open page.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, currentPage(controller.get()).findViewById(R.id.caption).getVisibility());

        // Destroys and rebuilds the activity; restored pages have no cache handed in and read
        // their caption state from their arguments.
        controller.recreate();
        ((PhotoViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 3 is created after the re-creation, so its visible caption shows that the state is
        // kept beyond the pages that existed before.
        View page = currentPage(controller.get());
        assertEquals("Yellow", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void optionsMenuOffersWallpaperAndShareWithoutCaptions() {
        Menu menu = shadowOf(open(new Intent()).get()).getOptionsMenu();

        // The menu holds wallpaper and share, with share carrying an icon, and no captions item.
        assertNull(menu.findItem(R.id.captions));
        assertEquals("Set as wallpaper", menu.findItem(R.id.set_as_wallpaper).getTitle().toString());
        assertEquals("Share", menu.findItem(R.id.share).getTitle().toString());
        assertNotNull(menu.findItem(R.id.share).getIcon());
    }

    @Test
    public void longPressOnThePhotoSharesItThroughTheFileProvider() throws Exception {
        Gallery67327_Content activity = open(new Intent().putExtra("index_position", 3)).get();

        // Long-presses page 3's photo, yellow.jpg, and picks the second menu item.
        Screens.longPressAndChoose(currentPage(activity).findViewById(R.id.photo), 1);
        Intent send = Screens.chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This authority differs from FileAssetProvider's: the photo is written out to a file and
        // served by the file provider.
        assertTrue(stream.toString().startsWith("content://com.mivorio.dev518376.app501052.provider/"));
        assertArrayEquals(Screens.asset(activity, "Gallery67327/gallery_0/yellow.jpg"), Screens.read(activity, stream));
    }

    @Test
    public void menuShareStartsNothingWhenThePhotoCannotBeWrittenOut() throws Exception {
        Gallery67327_Content activity = open(new Intent()).get();
        File files = activity.getFilesDir();
        // Replacing the files directory with a plain file leaves nowhere to write the photo, so
        // share must start nothing.
        files.delete();
        files.createNewFile();

        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void upReturnsToTheIndex() {
        Gallery67327_Content activity = open(new Intent()).get();

        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery67327.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP and finishing come from MivorioActivity's Up handling.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
