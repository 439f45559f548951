/*
 * Static, stateless helpers that let the Robolectric tests act on the UI and read content back.
 * The helpers that touch views advance the main looper themselves, so work queued by a click or a
 * decode has run before they return.
 */
package com.mivorio.dev518376.app501052;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

/** What the tests do as a person would: long-press and choose, wait for images, read content. */
final class Screens {
    /** Long-presses the view and chooses the entry at the given place of the context menu it opens. */
    static AlertDialog longPressAndChoose(View view, int entry) {
        view.performLongClick();
        // This cast works only while the long-press has opened a framework android.app.AlertDialog
        // as the newest dialog. A support-library dialog would fail the cast.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView entries = menu.getListView();
        // getChildAt counts only laid-out rows, so entry must be visible. The same index is passed
        // as the row view, the position and the id.
        entries.performItemClick(entries.getChildAt(entry), entry, entry);
        // Idling runs whatever the click posted, such as dismissing the menu and running the
        // chosen action, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** Runs the main looper until the image view holds its decoded image. */
    static boolean waitForImage(ImageView view) throws InterruptedException {
        // The loop makes at most 200 passes of 10 ms, about 2 s. Sleeping lets other threads make
        // progress, and idling delivers what they posted to the main looper. On timeout it returns
        // false instead of throwing, so the caller decides how to fail.
        for (int tries = 0; tries < 200 && view.getDrawable() == null; tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable() != null;
    }

    static byte[] read(Context context, Uri uri) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    static byte[] asset(Context context, String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    static Intent chosen(Intent chooser) {
        // A chooser carries its target intent under EXTRA_INTENT. The result is null when that
        // extra is absent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
