/*
 * Shows a grid of photos bundled as assets and lets the user open one in a detail screen, set one
 * as wallpaper, or share it from a long-press menu. onCreate sizes square cells from the display
 * and hands PhotoAdapter the cell width and this activity as click listener. Each ThumbnailHolder
 * forwards taps to openDetail and builds the context menu that onContextItemSelected switches on.
 * The wallpaper path first secures storage write permission, then either streams the asset into
 * WallpaperManager or copies it to the public Pictures folder, registers it in MediaStore and
 * offers an ATTACH_DATA chooser.
 */
package com.mivorio.dev518376.app501052;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so each grid cell can report its adapter position back through
 * openDetail.
 */
public class Gallery67327 extends MivorioActivity implements ItemClickListener {
    /**
     * Static so the static nested holder can read them; the wallpaper flag is fixed once at class
     * load from the feature flag, and both flags gate the context-menu entries as well as their
     * handlers.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver only when it still holds -1.
     */
    int categoryId = -1;
    /**
     * Shared by every instance of this activity; only isParentReachable uses it.
     */
    private static MivorioActivity.ActivityHelper navHelper = new MivorioActivity.ActivityHelper();
    /**
     * Position saved before an asynchronous permission request so onRequestPermissionsResult can
     * resume setAsWallpaper with the same item.
     */
    private int pendingItemId;
    private int lastItemId = -1;
    /**
     * Set just before a stream is handed to WallpaperManager and cleared either by
     * WallpaperReceiver or by the IOException handler, so the success toast shows only for sets
     * started here.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both are computed in onCreate; the final columnWidth becomes the edge length of every square
     * thumbnail.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0, 2 and any other value give a vertical list.
     */
    private int layoutType = 1;

    /**
     * Request code read by the rationale dialog's listener; onContextItemSelected sets it to 2 so
     * the result lands in the matching case of onRequestPermissionsResult.
     */
    int storagePermissionRequest;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * The detail activity is looked up by name at run time; if that class cannot be loaded the tap
     * silently does nothing. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing detail
     * instance in the task, and the position, which may be RecyclerView.NO_POSITION for an unbound
     * holder, travels unchanged in "index_position".
     */
    @Override
    public final void openDetail(int itemPosition) {
        Intent intent = null;

        try {
            final Class<?> activityClass = Class.forName("com.mivorio.dev518376.app501052.Gallery67327_Content");
            intent = new Intent(Gallery67327.this, activityClass);
        }
        catch( ClassNotFoundException ex ) {
            return;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("index_position", itemPosition);
        Navigator.startActivity(this, intent);
    }


    /**
     * Resolves the item position to its asset path through getPhotoPath and delegates to the
     * string overload.
     */
    private Uri copyAssetToPictures(int itemId, boolean wallpaper) {

        String assetUri = getPhotoPath(itemId);
        return copyAssetToPictures(assetUri, wallpaper);
    }

    private Uri copyAssetToPictures(String assetUri, boolean wallpaper) {

        File outputFile = null;
        Uri targetUri = null;

        if (assetUri == "") {
            return targetUri;
        }

        targetUri = Uri.parse(assetUri);

        if (targetUri != null) {

            // The last segment of the asset path is its file name, so for an asset path ending in
            // "x.png" the prefix is "x.png" and the extension ".png".
            String prefix = targetUri.getLastPathSegment();
            String extension = prefix.substring(prefix.lastIndexOf("."));

            // Wallpaper copies keep the asset's extension but are renamed "wallpaper", so repeated
            // sets produce wallpaper.png, wallpaper1.png and so on; other copies keep the asset's
            // own name as prefix.
            if (wallpaper) {
                if (prefix != null && !"".equals(prefix)) {
                    extension = prefix.substring(prefix.lastIndexOf("."));
                    prefix = "wallpaper";
                } else {
                    prefix = "wallpaper";
                    extension = ".jpg";
                }
            } else {
                if (prefix == null || "".equals(prefix)) {
                    prefix = "image";
                    extension = ".jpg";
                }
            }

            String externalDirectory;

            // From API 8 the public Pictures directory comes from the platform; older releases
            // build the same path under the external storage root. mkdirs creates the folder on
            // first use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                externalDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Gold Wallpapers";
                File myNewFolder = new File(externalDirectory);
                if (!myNewFolder.exists()) {
                    myNewFolder.mkdirs();
                }
            } else {
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + File.separator + "Pictures" + File.separator + "Gold Wallpapers");
                if(!dir.exists()) {
                    dir.mkdirs();
                }
                externalDirectory = dir.getAbsolutePath();
            }

            String targetUriString = null;
            if (externalDirectory != null) {
                targetUriString = uniqueFileName(externalDirectory, prefix, extension);
            }

            if (targetUriString != null) {
                targetUri = Uri.parse(targetUriString);

                if (targetUri != null) {
                    outputFile = new File(targetUri.getPath());
                }
            } else {
                targetUri = null;
            }

            if (outputFile != null) {
                try {
                    // AssetManager.openFd only works for assets stored uncompressed in the
                    // package; otherwise it throws an IOException, which the catch below prints.
                    AssetFileDescriptor fd = getResources().getAssets().openFd(assetUri);
                    copyAsset(fd, outputFile);

                    // Inform scanner of new picture
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return targetUri;
    }

    /**
     * Binds entries of the photo index string array to square thumbnails fetched through
     * ImageCache. It extends the raw RecyclerView.Adapter type, which is why onBindViewHolder
     * casts the holder.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * One grid cell: it forwards taps to the listener and builds the long-press menu for its
         * own position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements 
                                                                                         View.OnClickListener,
                                                                                         View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            /**
             * The click listener is always attached, but the context-menu listener only when
             * wallpaper or sharing is enabled, so with both off a long press shows no menu. The
             * thumbnail is forced to a thumbSize by thumbSize square.
             */
            public ThumbnailHolder(View v, int thumbSize, ItemClickListener listener) {
                super(v);
                clickListener = listener;
                v.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(thumbParams);
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    int itemPosition = getAdapterPosition();
                    clickListener.openDetail(itemPosition);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int itemId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }

        }

        /**
         * Names here build the thumbnail paths, while getPhotoPath indexes a second array with the
         * same position, so the two arrays line up only if both list the photos in the same order.
         */
        int photoIndexFilesRes = R.array.Gallery67327_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private ItemClickListener clickListener;
        private int thumbSize;

        /**
         * The file list is read once here; later changes to the resource array are not picked up
         * by an existing adapter.
         */
        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesRes);
            thumbSize = size;
            clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder != null) {
                if (thumbHolder.thumbnail != null) {
                    String photoPath = "Gallery67327/gallery_0/" + photoFiles[position];
                    ImageLoadCallback thumbnailDone = new ImageLoadCallback(thumbHolder.thumbnail, photoPath);

                    thumbHolder.thumbnail.setTag(photoPath);

                    BitmapDrawable cachedImage = imageCache.getDrawable(photoPath, thumbnailDone);

                    if (cachedImage != null) {
                        thumbHolder.thumbnail.setImageDrawable(cachedImage);
                        thumbHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        IntentFilter f = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, f);

        if (categoryId == -1) {
            categoryId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery67327_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter side, then rounds the column count up and spreads
            // the width evenly; on a 1000x1600 display this gives 333, then 1000/333 = 3, which is
            // below 3.003 and so becomes 4 columns of 1000/4 = 250 pixels.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth() / columnWidth;

            if (columnCount < (display.getWidth() / (double) columnWidth)) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            // Cell sizes do not depend on adapter content, so the recycler may skip remeasuring
            // itself when items change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                // The default label shares the case 2 body, so any unknown layoutType falls back
                // to a vertical list.
                default:
                case 2:
                    layoutManager = new LinearLayoutManager(this);
                    break;

            }
            recyclerView.setLayoutManager(layoutManager);

            // Specify an adapter
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing is added only for the grid layout; the list layouts get no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // The ad is requested once on creation and again when the superclass signals a delayed ad
        // load.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void setContentView() {
        // Supplies the layout holding the recycler and ad container that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a resource array rather than being listed in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates the reachability check to the shared static helper with a fixed style key.
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67327_activity_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingItemId);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult( requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Before API 9, and unless WallpaperFallbackHelper prefers the chooser, the asset stream goes
     * straight to WallpaperManager; otherwise the chooser-based setPictureAs runs. The pending
     * flag is raised before setStream so the resulting broadcast is recognised.
     */
    private void setAsWallpaper(int itemId) {
        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbackHelper.isChooserPreferred()) {
                String targetItemURI = getPhotoPath(itemId);
                if (targetItemURI != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream stream = getResources().getAssets().open(targetItemURI);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(stream);
                        stream.close();
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", targetItemURI);
                        Analytics.logAction("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setPictureAs(itemId);
            }
        }
    }

    /**
     * Exports the asset to Pictures, resolves a MediaStore content Uri for the copy and offers it
     * through an ATTACH_DATA chooser. If no activity can take the chooser, it shows the fallback
     * helper's screen when one is available, else streams the asset directly to WallpaperManager.
     */
    private void setPictureAs(int itemId) {
        if (wallpaperEnabled) {

            String targetItemURI = getPhotoPath(itemId);
            if (targetItemURI != "") {
                File pictureFile = null;

                Uri exportedImageUri = copyAssetToPictures(itemId, wallpaperEnabled);
                if (exportedImageUri != null) {
                    pictureFile = new File(exportedImageUri.getPath());
                }

                Uri uri = findOrInsertMediaUri(this, pictureFile);

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app read the content Uri without holding
                    // storage permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as", targetItemURI);
                    Analytics.logAction("Photo", "Set picture as");

                    try {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e) {
                        if (WallpaperFallbackHelper.isFallbackAvailable()) {
                            WallpaperFallbackHelper.showFallback(this);
                        } else {
                            try {
                                if (targetItemURI != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream stream = getResources().getAssets().open(targetItemURI);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(stream);
                                        stream.close();
                                        getActivityTitleForAnalytics();
                                        Analytics.logEvent("Photo", "Set as wallpaper", targetItemURI);
                                        Analytics.logAction("Photo", "Set as wallpaper");
                                    } catch (IOException f) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (java.lang.NullPointerException f) {
                                // Wallpaper could not be set; ignored
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Looks for a MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content Uri; with no match it inserts a new row when the file exists and returns
     * null otherwise. The cursor is closed on both paths.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFileName(String path, String name, String extension) {
        String outputFilename = name + extension;
        int index = 0;

        File filepath = new File(path, outputFilename);
        while (filepath.exists()) {
            index++;
            outputFilename = name + index + extension;
            filepath = new File(path, outputFilename);
        }

        return "file://" + path + File.separator + outputFilename;
    }

    /**
     * Copies the asset through an 8 KiB buffer until read returns -1. Read or write failures are
     * printed and rethrown; the finally block closes the input first, then the output.
     */
    private static void copyAsset(AssetFileDescriptor sourceAFD, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8*1024];
            in = new BufferedInputStream(sourceAFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }

        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path under the gallery folder, returning an empty string when
     * that array entry is empty; itemId must be a valid index into the array.
     */
    private String getPhotoPath(int itemId) {
        String result = "";

        String[] fileNameArray = getResources().getStringArray(R.array.Gallery67327_photo_files);

        if (!fileNameArray[itemId].isEmpty()) {
            result = "Gallery67327/gallery_0/" + fileNameArray[itemId];
        }

        return result;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // getAdapterPosition returns NO_POSITION for an unbound holder; such items fall through
        // to the superclass.
        if (itemId != RecyclerView.NO_POSITION) {
            String targetItemURI;

            switch (item.getGroupId()) {

                case 1:
                    if (!wallpaperEnabled) {
                        return true;
                    }

                    // Both values are stored before any asynchronous request so the permission
                    // callback can finish the job for this item.
                    storagePermissionRequest = 2;
                    pendingItemId = itemId;

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);
                            // One listener serves both dialog buttons; only the positive button
                            // triggers the permission request.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                    ActivityCompat.requestPermissions(Gallery67327.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            storagePermissionRequest);
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Permission already granted, so the wallpaper is set without a prompt.
                        setAsWallpaper(itemId);
                    }

                    return true;

                case 2:
                    // Group 2 is accepted and consumed with no action.
                    return true;

                case 3:
                    if (!shareEnabled) {
                        return true;
                    }

                    Intent sendIntent = null;

                    if (shareEnabled) {
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        targetItemURI = getPhotoPath(itemId);

                        if (targetItemURI != "") {
                            // The photo is shared through a content Uri served by the app's asset
                            // provider, so nothing is copied out first; an empty asset path
                            // cancels the share.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev518376.app501052.provider.FileAssetProvider/" + targetItemURI));
                            sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        } else {
                            sendIntent = null;
                        }
                    }

                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }

                    return true;
            }
        }

         return super.onContextItemSelected(item);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Inner rather than static so it can read and clear the activity's pending flag; wallpaper
     * changes this activity did not start produce no toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

}
