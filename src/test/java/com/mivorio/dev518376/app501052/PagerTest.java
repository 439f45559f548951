/*
 * Drives the photo screen's pager by a synthetic swipe and by setCurrentItem, recording each
 * listener call while forwarding it to the screen. It checks the page reached, its title, the
 * order of scroll states and which pages the adapter's fragment cache still holds.
 */
package com.mivorio.dev518376.app501052;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The photo pager: a swipe and setCurrentItem select pages, and its listener hears them. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    /** Writes down what the pager tells the photo screen, then tells the screen. */
    static final class Heard implements ViewPager.OnPageChangeListener {
        final List<String> calls = new ArrayList<String>();
        /**
         * Calls pass on to the screen, so it reacts as it would if it were the pager's own
         * listener.
         */
        final Gallery67327_Content screen;

        Heard(Gallery67327_Content screen) {
            this.screen = screen;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            calls.add("state " + state);
            screen.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            calls.add("moving " + position);
            screen.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            calls.add("selected " + position);
            screen.onPageSelected(position);
        }
    }

    /** A touch at x, some milliseconds after the swipe's first one. */
    private static void touch(PhotoViewPager pager, int action, float x, long after) {
        long down = SystemClock.uptimeMillis();
        // Each event gets a fresh down time and an event time that many milliseconds later, at y
        // 100 with no modifier keys.
        MotionEvent event = MotionEvent.obtain(down, down + after, action, x, 100, 0);
        pager.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String pageTitle(Gallery67327_Content activity) {
        return ((TextView) PhotoScreenTest.currentPage(activity).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void swipeToTheLeftMovesOnePageOn() {
        Gallery67327_Content activity = PhotoScreenTest.open(new Intent().putExtra("index_position", 1)).get();
        PhotoViewPager pager = activity.pager;
        Heard heard = new Heard(activity);
        pager.setOnPageChangeListener(heard);

        // The finger moves 130 px left in 30 ms, quick and far enough for the pager to go one page
        // on.
        touch(pager, MotionEvent.ACTION_DOWN, 250, 0);
        touch(pager, MotionEvent.ACTION_MOVE, 200, 10);
        touch(pager, MotionEvent.ACTION_MOVE, 120, 20);
        touch(pager, MotionEvent.ACTION_UP, 120, 30);
        // Robolectric draws no frames: the pager settles on the page as frames would let it.
        for (int frame = 0; frame < 60; frame++) {
            // Sixty passes of 16 ms give the settle scroll about 960 ms; computeScroll moves the
            // pager along its scroller on each pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }

        assertEquals(2, pager.getCurrentItem());
        assertEquals("Blue", pageTitle(activity));
        // State 1 is ViewPager's dragging state and 0 is idle, so the swipe starts with a drag and
        // ends at rest.
        assertEquals("state 1", heard.calls.get(0));
        assertTrue(heard.calls.contains("moving 1"));
        assertTrue(heard.calls.contains("selected 2"));
        assertEquals("state 0", heard.calls.get(heard.calls.size() - 1));
        // Page 0, two steps from the current page, has been released, while page 3, next to it, is
        // still held.
        assertNull(activity.pagerAdapter.fragmentCache.get(0).get());
        assertNotNull(activity.pagerAdapter.fragmentCache.get(3).get());
    }

    @Test
    public void selectingAPageShowsItAndTellsTheListenerOnlyOfAChange() {
        Gallery67327_Content activity = PhotoScreenTest.open(new Intent()).get();
        PhotoViewPager pager = activity.pager;
        Heard heard = new Heard(activity);
        pager.setOnPageChangeListener(heard);

        pager.setCurrentItem(3, false);
        // Selecting the current page again does not fire onPageSelected a second time.
        pager.setCurrentItem(3, false);
        // Runs pending main-thread work before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Collections.frequency(heard.calls, "selected 3"));
        assertEquals("Yellow", pageTitle(activity));
        // After the jump from 0 to 3, page 1 is two steps away and its entry is empty.
        assertNull(activity.pagerAdapter.fragmentCache.get(1).get());
    }
}
