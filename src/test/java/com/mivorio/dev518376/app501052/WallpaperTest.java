/*
 * Tests the set-as-wallpaper flow from both screens. Each test starts a fresh index activity,
 * triggers the action by long-press or menu item, and then checks what the app did. That means the
 * permission request or rationale dialog, the byte-identical copy under Pictures, the media-scan
 * broadcast and the chooser, or the fallbacks when no chooser target exists. Robolectric shadows
 * stand in for permissions, broadcasts, started activities and the wallpaper manager.
 */
package com.mivorio.dev518376.app501052;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Set as wallpaper from the index's long-press menu and from the photo screen, through the storage-permission flow. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    private Gallery67327 index;
    private View greenThumbnail;

    @Before
    public void startIndex() {
        app = RuntimeEnvironment.getApplication();
        index = Robolectric.buildActivity(Gallery67327.class).setup().get();
        // This is the second grid cell; the assertions below expect its photo to be green.jpg.
        greenThumbnail = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1);
    }

    /**
     * This is where the app is expected to place its copies: the public Pictures directory, inside
     * a "Gold Wallpapers" folder.
     */
    private static File copy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gold Wallpapers/" + name);
    }

    /**
     * getNextStartedActivity removes the activity it returns from the shadow's queue. Each call
     * therefore checks the next activity the app started, and tests clear earlier ones before
     * calling this.
     */
    private void assertSetAsChooserFor(ShadowActivity shadow, String photo, String copyName) throws Exception {
        File copy = copy(copyName);
        assertArrayEquals(Screens.asset(app, "Gallery67327/gallery_0/" + photo), Files.readAllBytes(copy.toPath()));
        // Only the newest broadcast is checked, so any earlier broadcasts do not matter.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = Screens.chosen(chooser);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void grantedCopiesEachTimeUnderANewNameAndOpensTheSetAsChooser() throws Exception {
        // The permission is granted before the press, so the app goes straight to copying without
        // requesting anything.
        shadowOf(app).grantPermissions(STORAGE);

        Screens.longPressAndChoose(greenThumbnail, 0);
        assertSetAsChooserFor(shadowOf(index), "green.jpg", "wallpaper.jpg");
        // A second choice must not overwrite the first copy. The expected names run wallpaper.jpg,
        // then wallpaper1.jpg.
        Screens.longPressAndChoose(greenThumbnail, 0);
        assertSetAsChooserFor(shadowOf(index), "green.jpg", "wallpaper1.jpg");
    }

    @Test
    public void rationaleDialogAsksOnlyOnOk() {
        // With a rationale required, the press shows an explanation dialog instead of requesting
        // the permission directly.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        Screens.longPressAndChoose(greenThumbnail, 0);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog must leave no permission request recorded.
        assertNull(shadowOf(index).getLastRequestedPermission());

        Screens.longPressAndChoose(greenThumbnail, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 2 is the code every test expects for this storage request.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutRationaleAsksAtOnceAndGoesOnOnlyWhenGranted() throws Exception {
        Screens.longPressAndChoose(greenThumbnail, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // This clears anything started so far, so the null check after the denial sees only what
        // the denial itself started.
        shadowOf(index).getNextStartedActivity();

        // The callback is invoked directly, since Robolectric does not answer permission requests
        // on its own.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(copy("wallpaper.jpg").exists());

        // The permission is granted in the shadow as well, so the permission state matches the
        // GRANTED result passed to the callback.
        shadowOf(app).grantPermissions(STORAGE);
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAsChooserFor(shadowOf(index), "green.jpg", "wallpaper.jpg");
    }

    @Test
    public void withoutChooserTargetSetsTheWallpaperAndToastsOnlyForItsOwnChange() {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent. That is what drives the app into its no-chooser path.
        shadowOf(app).checkActivities(true);

        Screens.longPressAndChoose(greenThumbnail, 0);
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        // A second change broadcast that the app did not cause must not raise another toast, so
        // the count stays at 1.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutChooserTargetOpensTheSystemPickerWhereThereIsOne() {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("android", "WallpaperPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit startActivity resolution adds CATEGORY_DEFAULT, so the fake picker needs this
        // category to be found.
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);

        Screens.longPressAndChoose(greenThumbnail, 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }

    @Test
    public void photoScreenAsksThenSetsItsCurrentPhoto() throws Exception {
        // Position 3 opens the photo the assertion below expects to be yellow.jpg.
        Gallery67327_Content photo = Robolectric.buildActivity(Gallery67327_Content.class,
                new Intent().putExtra("index_position", 3)).setup().get();

        // The handler is called with a fake item, so the options menu never needs to be inflated.
        photo.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        ShadowActivity.PermissionsRequest request = shadowOf(photo).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(photo).getNextStartedActivity();
        shadowOf(app).grantPermissions(STORAGE);
        photo.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAsChooserFor(shadowOf(photo), "yellow.jpg", "wallpaper.jpg");
    }
}
