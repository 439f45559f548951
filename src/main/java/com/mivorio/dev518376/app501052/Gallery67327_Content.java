/*
 * Shows a swipeable gallery of bundled asset photos, one PhotoViewerFragment per entry of the
 * Gallery67327_photo_files string array, with titles and captions taken from parallel arrays.
 * Page-change callbacks and the options menu push the shared captionsVisible flag into pages,
 * reaching them through the adapter's weak-reference fragment cache, and the flag survives
 * recreation under the "CaptionState" bundle key. Setting a wallpaper first passes a
 * storage-permission check, then either streams the asset into WallpaperManager or copies it into
 * a public pictures folder, registers it with the media store and offers an attach-data chooser.
 * Sharing copies the asset into app-private storage and exposes it through a file-provider uri.
 */
package com.mivorio.dev518376.app501052;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery67327_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Set to 2 in checkStoragePermission and used by the rationale dialog's request; results come
     * back to onRequestPermissionsResult under case 2, so the two values must stay equal.
     */
    private int permissionRequestCode;

	// These are the subclass-tweakable properties.
	//
	private boolean useIntentIndex = true;									// Defines whether or not the activity's intent contains an integer index value.
	/**
	 * When false, the wallpaper menu item is removed, the context-menu entry is not added, and
	 * setWallpaper and setPictureAs do nothing.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();	// Defines whether the "wallpaper" feature is enabled for this subclass.  
	private boolean shareEnabled = true;									// Defines whether the "share" feature is enabled for this subclass.
	/**
	 * Also decides whether the captions toggle exists at all, since onCreateOptionsMenu removes
	 * that item when this is false; onCreate falls back to it when there is no saved state.
	 */
	private boolean captionsDefault = false;								// Defines whether or not captions should initially be visible
	/**
	 * Registered in onCreate and unregistered in onDestroy; it only shows a toast while
	 * wallpaperJustSet is true.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true just before a direct WallpaperManager write so the following
	 * ACTION_WALLPAPER_CHANGED broadcast can be recognised as ours; reset on IOException or once
	 * the toast is shown.
	 */
	private boolean wallpaperJustSet = false;
	
	int selectedIndex = -1;
	/**
	 * Field initializers run in declaration order, so captionsDefault is already assigned here;
	 * onCreate overwrites this from saved state or the default anyway.
	 */
	private boolean captionsVisible = captionsDefault;
	/**
	 * Obtained in onCreate and handed to every fragment that getItem creates.
	 */
	private ImageCache imageCache = null;
		
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

    /**
     * Static, so every instance of this activity shares one helper; used by isParentReachable.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
	
	/**
	 * Copies the photo at the given index into the "Gold Wallpapers" pictures folder under a unique file name.
	 * 
	 * @param index the index of the photo to copy
	 * @param useGoldWallpapers whether the copy should be named as a wallpaper
	 * 
	 * @return the uri of the file created or null on failure
	 */
	private Uri prepareImageFile(int index, boolean useGoldWallpapers) {
		Uri uri = null;

		// getPhotoPath gives "" for an index with no photo, which the check below skips, so the
		// method then returns null without touching storage.
		String assetUri = getPhotoPath(index);
		
		if (assetUri != "") {
			uri = Uri.parse(assetUri);
			
			if (uri != null) {
				String fileBaseName = uri.getLastPathSegment();
				// The extension keeps its dot: "sunset.jpg" yields ".jpg".
				String fileExtension = fileBaseName.substring(fileBaseName.lastIndexOf("."));

				// Determine the file name and extension...
				//
				if (useGoldWallpapers) {
					// With wallpaper naming the original extension is kept but the base becomes
					// "wallpaper", so repeated copies become wallpaper.jpg, wallpaper1.jpg and so
					// on through uniqueFileUrl.
					if (fileBaseName != null && !"".equals(fileBaseName)) {
						fileExtension = fileBaseName.substring(fileBaseName.lastIndexOf("."));
						fileBaseName = "wallpaper";
					} else {
						fileBaseName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else if (fileBaseName == null || "".equals(fileBaseName)) {
					// Without wallpaper naming a non-empty asset name keeps its own base name;
					// only a missing one falls back to image.jpg.
					fileBaseName = "image";
					fileExtension = ".jpg";
				}

				// Determine the target directory to use, and create it if necessary.
				//
				File goldDirectory;
				// From API 8 the public Pictures directory is used; older platforms build the same
				// "Pictures/Gold Wallpapers" path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					File pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					goldDirectory = new File(pictureFolder, File.separator + "Gold Wallpapers");
				} else {
					goldDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gold Wallpapers");
				}
				if (!goldDirectory.exists()) {
					// mkdirs also creates missing parents; if the folder cannot be made, the later
					// FileOutputStream fails with an IOException that the catch below handles.
					goldDirectory.mkdirs();
				}

				// Get a unique file url in that directory and write out the asset to that file.
				//
				File goldFile = null;
				String goldFileUrl = goldDirectory.getAbsolutePath();
				if (goldFileUrl != null) {
					goldFileUrl = uniqueFileUrl(goldFileUrl, fileBaseName, fileExtension);
				}

				// And get the uri of that file here.
				// 
				if (goldFileUrl != null) {
					uri = Uri.parse(goldFileUrl);
					if (uri != null) {
						goldFile = new File(uri.getPath());
					}
				} else {
					uri = null;
				}

				if (goldFile != null) {
					// Actually write out the asset file.
					//
					try {
						// openFd gives a descriptor over the asset's bytes inside the package,
						// which copyAssetToFile streams into goldFile; the scan broadcast then
						// asks the media scanner to index the new file.
						copyAssetToFile(getResources().getAssets().openFd(assetUri), goldFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return uri;
	}
	
	/**
	 * Looks up the media store uri of the given file, inserting the file into the media store if it isn't there yet.
	 */
	private static Uri getMediaUri(Context context, File file) {
		String filePath = file.getAbsolutePath();
		String[] projection = { MediaStore.Images.Media._ID };
		// Selects the media store row whose DATA column equals this file's absolute path.
		String selection = MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[] { filePath };

		ContentResolver contentResolver = context.getContentResolver();

		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
		if (cursor != null && cursor.moveToFirst()) {
			int imageID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			// The row id is appended to the images collection uri, so id 42 gives
			// EXTERNAL_CONTENT_URI followed by "/42".
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageID);
		}
		if (cursor != null) {
			cursor.close();
		}

		// A new media store row is inserted only for a file that exists on disk; otherwise null is
		// returned.
		if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		else {
			return null;
		}
	}

			
	private static String uniqueFileUrl(String dirPath, String fileName, String fileExt) {
		String fileNameWithExt = fileName + fileExt;
		File file = new File(dirPath, fileNameWithExt);

		int count = 0;
		while (file.exists()) {
			count++;
			fileNameWithExt = fileName + count + fileExt;
			file = new File(dirPath, fileNameWithExt);
		}
		return "file://" + dirPath + File.separator + fileNameWithExt;
	}

	/**
	 * Wallpaper work runs straight away only when WRITE_EXTERNAL_STORAGE is already granted;
	 * otherwise it runs later from onRequestPermissionsResult once the user grants it. When a
	 * rationale is due, the dialog comes first and the request is made only on OK, so cancelling
	 * ends the flow.
	 */
	private void checkStoragePermission() {
        permissionRequestCode = 2;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Bring up rationale, then request permission again...
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons share this listener, so which tells them apart.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery67327_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission has already been granted.
            setWallpaper(pager.getCurrentItem());
        }
    }
	
	/**
	 * Updates the fragment at the specified index.
	 * 
	 * @param index The site index of the fragment to update.
	 * @param captionsVisible The flag indicating whether or not the captions should be visible.
	 * @param animate The flag indicating whether or not the content should be animated.
	 */
	private void updateFragment(int index, boolean captionsVisible, boolean animate) {
		// onPageScrolled passes position + 1, which equals the count on the last page; this bound
		// makes that call a no-op.
		if (index >= 0 && index < pagerAdapter.getCount()) {
			// Returns the page the adapter already holds for this position or creates one through
			// getItem, and the override below records it in fragmentCache.
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
			if (fragment != null) {
				fragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	/**
	 * Writes the given asset out to the given file.
	 * 
	 * @param inputEntry
	 * @param outputFile
	 * 
	 * @throws IOException
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputEntry, File outputFile) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		
		try {
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[8192];
			int bytesRead;
			
			input = new BufferedInputStream(inputEntry.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(outputFile));
			
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The exception is rethrown after logging so prepareImageFile's catch sees the
			// failure.
			throw e;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				
				if (output != null) {
					// Closing the buffered output flushes its remaining bytes to the file, so an
					// error here is rethrown as well.
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} 
		}
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, both the page leaving and the page entering get the current caption
		// state, without animation.
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		updateFragment(position, captionsVisible, false);
	}

	/**
	 * The same listener handles OK and Cancel; callers check which button was pressed.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();
	}
	
	/**
	 * Copies the asset into getFilesDir under a name of the current milliseconds plus the asset's
	 * extension, such as "<millis>.png", then exposes it through FileProviderWrapper with
	 * authority package name plus ".provider" and grants the receiving app read access. Returns
	 * null when sharing is off, the index has no photo, or any step throws.
	 */
	private Intent createShareIntent(int index) {
		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			
			String assetUri = getPhotoPath(index);
			if (assetUri != "") {
				// Write the asset out to a temp file so that it can be shared.
				//
				String photoExtension = assetUri.substring(assetUri.lastIndexOf("."));
				
				String fileName = "" + System.currentTimeMillis() + photoExtension;
				File tempFile = new File(this.getFilesDir(), fileName);
				
				try {
					InputStream inStream = getAssets().open(assetUri);
				
					byte[] buffer = new byte[1024];
					int length;
					FileOutputStream outStream = new FileOutputStream(tempFile);
					
					while ((length = inStream.read(buffer, 0, buffer.length)) > 0) {
						outStream.write(buffer, 0, length);
					}

					outStream.close();
					inStream.close();

					String providerAuthority = getPackageName() + ".provider";
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), providerAuthority, tempFile);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					return shareIntent;
				} catch (Exception e) {
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Wraps the share intent in a system chooser titled share_using; a null result makes both
	 * callers skip startActivity.
	 */
	private Intent createShareChooser(int index) {
		Intent chooser = null;
		
		if (shareEnabled) {
			Intent sendIntent = createShareIntent(index);
			if (sendIntent != null) {
				chooser = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
			}
		}
		
		return chooser;
	}
	
	/**
	 * Get the title of this activity (see {@link #onCreate}).
	 * Currently used for analytics tracking.
	 * 
	 * @return The name of this activity 
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery67327_activity_title);
	}

	/**
	 * Get the type of this activity (see {@link #onCreate}).
	 * Currently used for analytics tracking.
	 * 
	 * @return The type of this activity 
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
    protected int getDetailOverridesResId() {
		// Unpinned detail styles are swapped for their pinned counterparts; any other style id
		// passes through unchanged.
		int retVal = super.getDetailOverridesResId();
		if (retVal == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			retVal = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (retVal == R.style.DetailOverrides_UnpinnedNoImage) {
			retVal = R.style.DetailOverrides_PinnedNoImage;
		}
		return retVal;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        
    	// We're doing this because we allow the toggling of captions, but not the actual inclusion of them.
    	//
        if (menu != null) {
	    	// With captionsDefault false, as set here, the captions toggle is not offered.
	    	if (!captionsDefault) {
	    		menu.removeItem(R.id.captions);
	    	}
	    	if (!wallpaperEnabled) {
	    		menu.removeItem(R.id.set_as_wallpaper);
	    	}
    	}

        if (shareEnabled) {
	        // Share is added in code rather than from the menu resource and is shown as a toolbar
	        // action.
	        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
        }
		
		return super.onCreateOptionsMenu(menu);
    }

	@Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
    	switch (item.getItemId()) {
    	case R.id.captions:
			captionsVisible = !captionsVisible;

			// Update the current site item and all the other ones, so if the ViewPager is flipping too fast we 
			// still get the updates right.
			//
			int currentIndex = pager.getCurrentItem();
			
			// Only the visible page animates its caption change.
			updateFragment(currentIndex, captionsVisible, true);
		
			// Other cached pages are updated without animation; positions whose weak reference was
			// cleared in destroyItem or collected yield null and are skipped, and such pages pick
			// up captionsVisible when getItem recreates them.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment fragment = null;
				WeakReference<Fragment> page = pagerAdapter.fragmentCache.get(Integer.valueOf(i));
				if (page != null) {
					fragment = page.get();
				}
				PhotoViewerFragment pagerFragment = (PhotoViewerFragment) fragment;
				if (i != currentIndex && pagerFragment != null) {
					pagerFragment.setCaptionsVisible(captionsVisible, false);
				}
			}
			handled = true;
			
    		break;
    		
    	case R.id.share:
    		// The event counts as handled even when no chooser could be built.
    		Intent chooser = createShareChooser(pager.getCurrentItem());
    		if (chooser != null) {
    			startActivity(chooser);
    		}
    		handled = true;

    		break;
    		
    	case R.id.set_as_wallpaper:
    		// Wallpaper setting always goes through the permission check first.
    		checkStoragePermission();
    		handled = true;
    		
			break;

    	default:
    		handled = super.onOptionsItemSelected(item);
    		break;
    	}
    	
        return handled;
    }
    
    @Override
    public void onBackPressed() {
		super.onBackPressed();
   }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery67327_activity_title);

		if (savedInstanceState != null) {
			// Missing key defaults to true here, while a fresh start uses captionsDefault.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsDefault;
		}
        
        imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, filter);
	    
		// Configure the view pager...
		//
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		float densityScaledPixels = 16;
				
        pager = findViewById(R.id.pager);
        
		// 16 dp converted to pixels for the gap between pages; at density 2.0 that is 32 px,
		// truncated to an int.
		densityScaledPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, densityScaledPixels, this.getResources().getDisplayMetrics());
        pager.setPageMargin((int) densityScaledPixels);
        
        pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            int index = -1;
            
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
            	// Without the "index_position" extra, index stays -1 and the pager stays on its
            	// first page.
            	index = extras.getInt("index_position", -1);
            } 
            
            if (index != -1) {
    		    // false jumps straight to the page without a scrolling animation.
    		    pager.setCurrentItem(index, false);
            }
        }

		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

	@Override
    public void onStart() {
	super.onStart();
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	
	@Override	
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// Read back under the same key in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// The 'Set As Wallpaper' code will handle its own shouldShowRequestPermissionRationale.
				//
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the page shown when the result arrives, not necessarily the one shown
					// when the request began.
					setWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}



	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (state != null) {
			// Reads the same saved value onCreate already applied, with the same true default.
			captionsVisible = state.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(state);
	}

	@Override
	protected void setContentView() {
		// The layout must provide the pager and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_main);
	}

	private void setWallpaper(int index) {
		if (wallpaperEnabled) {
			// Old platforms set the wallpaper directly; everything else goes through the "set picture as" chooser.
			boolean setDirectly = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbackHelper.isChooserPreferred();

			if (setDirectly) {
				String imagePath = getPhotoPath(index);
				if (imagePath != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast arriving
						// afterwards triggers the success toast.
						wallpaperJustSet = true;
						InputStream stream = getResources().getAssets().open(imagePath);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery67327_Content.this);
						wallpaperManager.setStream(stream);
						stream.close();
						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", imagePath);
						Analytics.logAction("Photo", "Set as wallpaper");
					} catch (IOException e) {
						wallpaperJustSet = false;
						Toast.makeText(Gallery67327_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				setPictureAs(index);
			}
		}
	}

	private void setPictureAs(int index) {
		if (wallpaperEnabled) {
			String imagePath = getPhotoPath(index);
			if (imagePath != "") {
				// Because wallpaperEnabled is true at this point, the copy gets wallpaper naming
				// in the Gold Wallpapers folder.
				Uri imageFile = prepareImageFile(index, wallpaperEnabled);
				// Receivers of ACTION_ATTACH_DATA get a media store content uri rather than a file
				// path.
				Uri contentUri = getMediaUri(Gallery67327_Content.this, new File(imageFile.getPath()));
				if (contentUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(contentUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					// Grants the chosen app read and write access to the content uri.
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));

					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set picture as", imagePath);
					Analytics.logAction("Photo", "Set picture as");

					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException anf) {
						// When no app handles the chooser, the helper's fallback is shown if
						// available; otherwise the asset is streamed into WallpaperManager just as
						// in setWallpaper.
						if (WallpaperFallbackHelper.isFallbackAvailable()) {
							WallpaperFallbackHelper.showFallback(Gallery67327_Content.this);
						} else {
							try {
								if (imagePath != "") {
									try {
										wallpaperJustSet = true;
										InputStream stream = getResources().getAssets().open(imagePath);
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery67327_Content.this);
										wallpaperManager.setStream(stream);
										stream.close();
										getActivityTitleForAnalytics();
										Analytics.logEvent("Photo", "Set as wallpaper", imagePath);
										Analytics.logAction("Photo", "Set as wallpaper");
									} catch (IOException e) {
										wallpaperJustSet = false;
										Toast.makeText(Gallery67327_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
								// Ignored.
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Maps a pager index to an asset path by prefixing "Gallery67327/gallery_0/" to the array
	 * entry, so an entry "a.jpg" becomes "Gallery67327/gallery_0/a.jpg"; a negative or
	 * out-of-range index or an empty entry gives "", which every caller tests before use.
	 */
	private String getPhotoPath(int index) {
		String photoUrl = "";
		
		String[] photoPaths = getResources().getStringArray(R.array.Gallery67327_photo_files);
		if (index >= 0 && index < photoPaths.length && !photoPaths[index].isEmpty()) {
			photoUrl = "Gallery67327/gallery_0/" + photoPaths[index];
		}
		return photoUrl;
	}

	/**
	 * Runs on every ACTION_WALLPAPER_CHANGED broadcast but only toasts right after this activity
	 * set the wallpaper, then clears the flag so later changes from elsewhere stay silent.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperJustSet) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperJustSet = false;
			}
		}
	}
	
	
	/**
	 * Extended version of {@link FragmentStatePagerAdapter} containing a fragment cache that allows
	 * for retrieving instantiated pages, even when they are not currently being displayed.  The cache
	 * only saves instances that have been created via {@link #instantiateItem}.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by page position; weak references keep the cache from holding pages alive, and
		 * destroyItem clears a reference but leaves its key in the map.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			
			// The cached reference is cleared so the caption loop in onOptionsItemSelected skips
			// this destroyed page.
			WeakReference<Fragment> page = fragmentCache.get(Integer.valueOf(position));
			if (page != null) {
				page.clear();
			}
		}
		
		@Override
		public final int getCount() {
			// Reads the resource array on every call, so the page count follows the photo_files
			// array length.
			return getResources().getStringArray(R.array.Gallery67327_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Fragment fragment = null;

			Resources resources = getResources();
			if (resources != null) {
				String[] files = resources.getStringArray(R.array.Gallery67327_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery67327_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery67327_photo_captions);
				if (files != null && titles != null && captions != null) {
					// Indexes three parallel arrays with the same position, so titles and captions
					// must be at least as long as files; the page starts with the current
					// captionsVisible value.
					fragment = PhotoViewerFragment.newInstance("Gallery67327/gallery_0/" + files[position], titles[position], captions[position], captionsVisible, imageCache);
				}
			}
			
			return fragment;
		}
				
		/**
		 * Works like the parent implementation, but also caches the returned page for later retrieval.
		 */
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object o = super.instantiateItem(container, position);
			if (o != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) o;
				Integer idx = Integer.valueOf(position);
				WeakReference<Fragment> page = fragmentCache.get(idx);
				if (page != null) {
					// Any older reference for this position is cleared before the new page
					// replaces it.
					page.clear();
				}
				fragmentCache.put(idx, new WeakReference<Fragment>(fragment));
			}
			return o;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (wallpaperEnabled) {
			// Group ids 1 and 3 are what onContextItemSelected switches on; every item here has
			// item id 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int currentIndex = pager.getCurrentItem();

		// A -1 position is handed to the superclass instead of the local groups.
		if (currentIndex != -1) {
			switch (item.getGroupId()) {
				// Wallpaper
				case 1:
					if (wallpaperEnabled) {
						checkStoragePermission();
					}
					break;

				case 2:
					break;

				// Share
				case 3:
					if (shareEnabled) {
						Intent chooser = createShareChooser(currentIndex);
						if (chooser != null) {
							startActivity(chooser);
						}
					}
					break;

				default:
					result = super.onContextItemSelected(item);
					break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Loads the same content ad placement that onCreate requested.
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}
}
