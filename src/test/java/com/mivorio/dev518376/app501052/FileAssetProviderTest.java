/*
 * Reads an asset through the content resolver at the FileAssetProvider authority. It checks the
 * metadata row, the type, and the raw and typed streams. It also checks that inserts, updates and
 * deletes change nothing, and that a missing asset fails with the full URI in the message.
 */
package com.mivorio.dev518376.app501052;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

/** The asset provider, reached through the content resolver at its manifest authority. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Everything after this prefix is the asset path, so the URI for RED maps to that asset file.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev518376.app501052.provider.FileAssetProvider/";
    private static final String RED = "Gallery67327/gallery_0/red.jpg";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesAnAssetReadOnly() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + RED);
        // The expected bytes, read straight from the asset to compare with what the provider
        // serves.
        byte[] bytes = Screens.asset(RuntimeEnvironment.getApplication(), RED);

        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The display name is the path's last segment, and the DATA column holds that same
            // name rather than a file system path.
            assertEquals("red.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE equals the asset's length in bytes.
            assertEquals(bytes.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals("red.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(bytes, Screens.read(RuntimeEnvironment.getApplication(), uri));
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(bytes, typed.createInputStream().readAllBytes());
        }
        ContentValues values = new ContentValues();
        values.put(OpenableColumns.DISPLAY_NAME, "other.jpg");
        // Writes are refused: insert gives null, update and delete report zero rows, and the bytes
        // read afterwards are unchanged.
        assertNull(resolver.insert(uri, values));
        assertEquals(0, resolver.update(uri, values, null, null));
        assertEquals(0, resolver.delete(uri, null, null));
        assertArrayEquals(bytes, Screens.read(RuntimeEnvironment.getApplication(), uri));
    }

    @Test
    public void missingAssetIsNotFoundWithTheUri() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + "Gallery67327/gallery_0/missing.jpg");
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message carries the whole URI, so a log shows which asset was asked for.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }
}
