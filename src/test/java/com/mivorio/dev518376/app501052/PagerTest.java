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

import java.util.ArrayList;
import java.util.List;

/** The photo pager: a swipe and a(int, boolean) select pages, and its listener hears them. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    /** Writes down what the pager tells the photo screen, then tells the screen. */
    static final class Heard implements ViewPager.e {
        final List<String> calls = new ArrayList<String>();
        final Gallery67327_Content screen;

        Heard(Gallery67327_Content screen) {
            this.screen = screen;
        }

        @Override
        public void a(int state) {
            calls.add("state " + state);
            screen.a(state);
        }

        @Override
        public void a(int position, float positionOffset) {
            calls.add("moving " + position);
            screen.a(position, positionOffset);
        }

        @Override
        public void b(int position) {
            calls.add("selected " + position);
            screen.b(position);
        }
    }

    private static void touch(PhotoViewPager pager, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0);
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

        touch(pager, MotionEvent.ACTION_DOWN, 250);
        touch(pager, MotionEvent.ACTION_MOVE, 200);
        touch(pager, MotionEvent.ACTION_MOVE, 120);
        touch(pager, MotionEvent.ACTION_UP, 120);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getCurrentItem());
        assertEquals("Blue", pageTitle(activity));
        assertEquals("state 1", heard.calls.get(0));
        assertTrue(heard.calls.contains("moving 1"));
        assertEquals(List.of("selected 2", "state 0"), heard.calls.subList(heard.calls.size() - 2, heard.calls.size()));
        assertNull(activity.pagerAdapter.fragmentCache.get(0).get());
        assertNotNull(activity.pagerAdapter.fragmentCache.get(3).get());
    }

    @Test
    public void selectingAPageShowsItAndTellsTheListenerOnlyOfAChange() {
        Gallery67327_Content activity = PhotoScreenTest.open(new Intent()).get();
        PhotoViewPager pager = activity.pager;
        Heard heard = new Heard(activity);
        pager.setOnPageChangeListener(heard);

        pager.a(3, false);
        pager.a(3, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("selected 3"), heard.calls);
        assertEquals("Yellow", pageTitle(activity));
        assertNull(activity.pagerAdapter.fragmentCache.get(1).get());
    }
}
