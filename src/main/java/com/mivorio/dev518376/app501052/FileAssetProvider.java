/*
 * Serves files from the app's assets through a content provider, using the URI path without its
 * leading slash as the asset name. query returns a one-row cursor with name, MIME type, data and,
 * when the asset's length can be read and is nonzero, its size. openAssetFile and
 * openTypedAssetFile return a descriptor for the same asset name. Every type is reported as
 * image/jpeg, and insert, delete and update change nothing. onCreate must run first because it
 * caches the AssetManager that all reads use.
 */
package com.mivorio.dev518376.app501052;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long assetFileSize = 0;
        // For a path of /photos/a.jpg the asset name becomes photos/a.jpg.
        final String assetName = uri.getPath().substring(1);
        if (assetName != null) {
            try {
                // openFd throws for assets stored compressed in the package, in which case the
                // size stays zero.
                final AssetFileDescriptor descriptor = assets.openFd(assetName);
                if (descriptor != null) {
                    assetFileSize = descriptor.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once.
                        descriptor.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } catch (IOException e) {
                // size stays unknown
            }
        }
        final String[] cols;
        // Zero means the length could not be read or the asset is empty, so the SIZE column is
        // left out instead of reporting 0.
        if (assetFileSize == 0) {
            cols = new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            cols = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        final MatrixCursor matrix = new MatrixCursor(cols);
        if (assetFileSize == 0) {
            // Values follow the cols order; name and DATA both use the last path segment, e.g.
            // a.jpg.
            matrix.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            matrix.addRow(new Object[]{uri.getLastPathSegment(), assetFileSize, "image/jpeg", uri.getLastPathSegment()});
        }
        return matrix;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Not supported; assets are opened through openAssetFile / openTypedAssetFile.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored, and the asset name is derived the same way as in query.
        String assetName = uri.getPath().substring(1);
        if (assetName == null) throw new FileNotFoundException(getFileErrorMessage(uri));
        try {
            return assets.openFd(assetName);
        } catch (IOException e) {
            // Any read failure, such as a missing or compressed asset, is reported as
            // FileNotFoundException.
            throw new FileNotFoundException(getFileErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored, so this behaves exactly like openAssetFile.
        String assetName = uri.getPath().substring(1);
        if (assetName == null) throw new FileNotFoundException(getFileErrorMessage(uri));
        try {
            return assets.openFd(assetName);
        } catch (IOException e) {
            throw new FileNotFoundException(getFileErrorMessage(uri));
        }
    }

    private static String getFileErrorMessage(Uri uri) {
        // The message is the unable_to_open_file string resource, with the URI as its format
        // argument.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

}
