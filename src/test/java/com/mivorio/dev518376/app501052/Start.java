/*
 * Launches the app's launcher activity under Robolectric and polls the main looper until every
 * visible grid cell has a thumbnail drawable. It then prints the title and each cell's position
 * with its file name. Last, it draws the whole decor view into a bitmap and writes it as a PNG.
 */
package com.mivorio.dev518376.app501052;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, with Robolectric as its host: the launcher activity that the
 * manifest names is created and laid out; what it shows is printed and its picture saved to
 * target/index-screen.png. Not part of the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is looked up from the manifest rather than named, so the run follows
        // whatever the manifest declares. getLaunchIntentForPackage returns null when there is no
        // launcher activity, which throws here.
        String launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views have sizes and positions before they are read.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Polls at most 100 times at 20 ms, about 2 s. A timeout does not fail the run: it prints
        // and saves whatever has loaded by then.
        for (int tries = 0; tries < 100 && !loaded(grid); tries++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Title: " + activity.getTitle());
        String[] files = activity.getResources().getStringArray(R.array.Gallery67327_photo_index_files);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // The adapter position, not the child index, picks the file name. This way the mapping
            // stays right even if the visible children do not start at position 0.
            System.out.println("Thumbnail at " + cell.getLeft() + "," + cell.getTop() + ": Gallery67327/gallery_0/" + files[grid.getChildAdapterPosition(cell)]);
        }
        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view has zero width or height, so layout must
        // have happened in setup().
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist
        // there or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/index-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/index-screen.png");
    }

    /**
     * An empty grid counts as not loaded, so the wait continues until the adapter has bound rows.
     * Every child must contain an ImageView with id thumbnail, or the cast or lookup fails.
     */
    private static boolean loaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }
}
