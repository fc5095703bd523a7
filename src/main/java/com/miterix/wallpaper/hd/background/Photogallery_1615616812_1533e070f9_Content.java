/*
 * Shows a swipeable gallery of photos bundled as assets and listed in string-array resources, and
 * lets the user toggle captions, share a photo or set it as wallpaper. The pager adapter builds
 * one viewer fragment per array entry, and the page-change callbacks push the shared caption flag
 * onto the fragments around the visible page. Setting a wallpaper always passes a storage
 * permission check first. It then either streams the asset straight to WallpaperManager, or
 * exports it to the public Pictures directory, registers it with MediaStore and offers a "set as"
 * chooser. Sharing copies the asset into internal files and sends it through a FileProvider URI,
 * and a registered receiver confirms a wallpaper change that this screen started.
 */
package com.miterix.wallpaper.hd.background;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class Photogallery_1615616812_1533e070f9_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	int pendingIndex = -1;

	/**
	 * When true, onCreate jumps to the page given by the launching intent's "index_position"
	 * extra.
	 */
	private boolean openAtIndex = true;
	/**
	 * Evaluated once per instance; when false, the wallpaper menu and context items are not shown,
	 * and setAsWallpaper and openSetAsChooser do nothing.
	 */
	private boolean wallpaperSupported = !DeviceCapabilities.isWallpaperRestricted();
	/**
	 * Gates the share options item, the share context item and the building of the share intent.
	 */
	private boolean shareEnabled = true;

	/**
	 * Caption state used when there is no saved state; when false, onCreateOptionsMenu also
	 * removes the captions toggle.
	 */
	private boolean defaultCaptionsShown = false;
	/**
	 * Static, so every instance of this screen shares one helper; it is read only by
	 * isPromoEnabled.
	 */
	private static AndromoActivity.PromoHelper sharedHelper = new AndromoActivity.PromoHelper();
	/**
	 * Set to 2 before a request; onRequestPermissionsResult matches the literal 2, so both must
	 * stay equal.
	 */
	private int permissionRequestCode;

	/**
	 * One page per entry of the photo_files array; weak references to live fragments let the
	 * caption toggle reach pages the pager still holds without keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Keyed by page position; a reference cleared in destroyItem stays in the map, but its
		 * get() returns null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager androidFragmentManager)
		{
			super(androidFragmentManager);
		}

		@Override
		public final Fragment getItem(int position)
		{
			// The files, titles and captions arrays are indexed by the same position, so the
			// titles and captions arrays need at least as many entries as files; null is returned
			// only when resources are unavailable.
			Resources res = getResources();

			if (res != null)
			{
				// Retrieve the list of photo files, titles and captions
				String[] photoFiles = res.getStringArray(R.array.Photogallery_1615616812_1533e070f9_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Photogallery_1615616812_1533e070f9_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Photogallery_1615616812_1533e070f9_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null)
				{
					// Example: position 2 with file "b.jpg" gives asset
					// "Photogallery_1615616812_1533e070f9/gallery_0/b.jpg"; a new page starts with
					// the current caption flag and the shared cache.
					return PhotoViewerFragment.newInstance("Photogallery_1615616812_1533e070f9/gallery_0/" +
					                                              photoFiles[position], photoTitles[position], photoCaptions[position],
							captionsVisible, imageCache);
				}
			}
			return null;
		}

		@Override
		public final int getCount()
		{
			// Re-read from resources on each call rather than cached.
			return getResources().getStringArray(R.array.Photogallery_1615616812_1533e070f9_photo_files).length;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// Returns the fragment the manager already holds for this position, or one made by
			// getItem; the cast below assumes every page is a PhotoViewerFragment.
			Object fragment = super.instantiateItem(container, position);

			if (fragment != null)
			{
				// Clear any reference and create a new one
				PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

				if (fragmentRef != null)
				{
					// The old reference is cleared before it is replaced, so only the newest
					// fragment for a position is tracked.
					fragmentRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(viewerFragment));
			}
			return fragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);

			// The map entry is kept but emptied, so the caption loop in onOptionsItemSelected
			// skips this page.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null)
			{
				fragmentRef.clear();
			}
		}
	}

	/* Called when a page is selected: reset the pager's active view and apply the caption state */
	@Override
	public final void onPageSelected(int index)
	{
		// activeView is dropped so the pager no longer targets the previous page's view; the
		// caption is then applied without animation.
		viewPager.activeView = null;

		applyCaptionState(index, captionsVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	/* Apply caption state to the current and next Viewer fragments as we scroll the ViewPager */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// While scrolling, the current page and the next one are both on screen; applyCaptionState
		// ignores an index past the end, so position+1 on the last page is skipped.
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position +1 , captionsVisible, false);
	}

	/**
	 * One flag for every page; saved and restored under the key "CaptionState".
	 */
	private boolean captionsVisible = defaultCaptionsShown;
	/**
	 * Filled in onCreate and handed to every viewer fragment the adapter creates.
	 */
	private ImageCache imageCache = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setActivityTitle(R.string.Photogallery_1615616812_1533e070f9_activity_title);

		// Retrieve any saved state
		captionsVisible = (savedInstanceState != null) ?
		                  savedInstanceState.getBoolean("CaptionState", true) :
		                  defaultCaptionsShown;

		// The caption flag above falls back to true when a saved bundle lacks the key, but to
		// defaultCaptionsShown on a fresh start.
		imageCache = ImageCache.getInstance(this);

		// Register the wallpaper changed broadcast receiver reference
		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; it must be in place before any wallpaper
		// is set, or the confirmation toast never shows.
		this.registerReceiver(wallpaperChangeReceiver, wallpaperChangedFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);

		// Set margin providing extra padding space between child views (for paging)
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics()));
		// The adapter is attached before setCurrentItem below, so the start page is chosen once
		// the pages exist.
		viewPager.setAdapter(pagerAdapter);

		// This activity receives the select and scroll callbacks that keep captions in step.
		viewPager.setOnPageChangeListener(this);

		if (openAtIndex)
		{
			Intent intent = getIntent();

			Bundle extras = intent.getExtras();

			// -1 means no extra or no key; any other value is passed to setCurrentItem as is.
			int index = (extras != null) ? extras.getInt("index_position", -1) : -1;

			if (index != -1)
			{
				// false jumps straight to the page without the scroll animation.
				viewPager.setCurrentItem(index, false);
			}
		}

		AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	/* Shows or hides the caption of the fragment at the given position. */
	private void applyCaptionState(int position, boolean isVisible, boolean animate)
	{
		// Indexes below 0 or at or past the count do nothing, which lets onPageScrolled pass
		// position+1 without a check.
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			// Going through the adapter's instantiateItem returns an existing fragment where there
			// is one and also refreshes its weak reference.
			PhotoViewerFragment viewerFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager,
					position);

			if (viewerFragment != null)
			{
				viewerFragment.setCaptionVisible(isVisible, animate);
			}
		}
	}

	/**
	 * Copies in 8192-byte chunks; an IOException is printed and rethrown to the caller, and the
	 * finally block closes input then output.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile)
		throws IOException
	{
		OutputStream outputStream = null;
		InputStream inputStream = null;

		try
		{
			// Create new byte array buffer for writing during stream operations
			byte[] buffer = new byte[8192];
			int readBytes;

			// Open an input stream for reading from the asset file
			inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());

			// Open an output stream for writing to the output file
			outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

			// read returns -1 only at end of stream, so the last partial chunk is still written
			// with its real length.
			while ((readBytes = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, readBytes);
			}
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		    throw e;
		}
		finally
		{
			try
			{
				// Close any open streams
				if (inputStream != null)
				{
					inputStream.close();
				}

				if (outputStream != null)
				{
					// Closing the buffered output flushes its remaining bytes; without this the
					// tail of the file would not reach disk.
					outputStream.close();
				}
			}
			catch (IOException e)
			{
			    e.printStackTrace();
			    throw e;
			}
		}
	}

	private Uri exportPhoto(int position, boolean setAsWallpaper)
	{
		// Asset path of the selected photo
		String assetPath = getPhotoPath(position);
		Uri uri = null;
		File destinationFile = null;

		if (assetPath != "")
		{
			// The parsed asset path is used only to take its last segment as the file name.
			uri = Uri.parse(assetPath);
			if (uri != null)
			{
				// Build the output file name from the asset's last path segment
				String filename = uri.getLastPathSegment();
				// The suffix keeps the dot: "sunset.jpg" gives ".jpg". A name without a dot gets no
				// suffix.
				String suffix = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));
				if (setAsWallpaper)
				{
					if (filename != null && !filename.equals(""))
					{
						suffix = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
					else
					{
						// A missing name falls back to "wallpaper.jpg" for wallpapers, and to
						// "image.jpg" below for plain exports.
						suffix = ".jpg";
						filename = "wallpaper";
					}
				}
				else
				{
					if (filename == null || filename.equals(""))
					{
						suffix = ".jpg";
						filename = "image";
					}
				}

				File outputDir = null;

				/* Photos are copied to the public Pictures directory; its location depends on the SDK version. */
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					// API 8 and later ask the platform for the public Pictures directory; older
					// releases build the same path under external storage.
					outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator +
							"Phoenix Wallpaper");
				}
				else
				{
					outputDir = new File(Environment.getExternalStorageDirectory() + File.separator +
							"Pictures" +
							File.separator + "Phoenix Wallpaper");
				}

				if (!outputDir.exists())
				{
					// Creates the directory and any missing parents so the copy below has
					// somewhere to write.
					outputDir.mkdirs();
				}

				String uriPath = outputDir.getAbsolutePath();
				if (uriPath != null)
				{
					uriPath = uniqueFileUri(uriPath, filename, suffix);
				}

				if (uriPath != null)
				{
					uri = Uri.parse(uriPath);
					if (uri != null)
					{
						// getPath drops the scheme, leaving the filesystem path for the File.
						destinationFile = new File(uri.getPath());
					}
				}
				else
				{
					uri = null;
				}

				// Copy the selected photo from the apk assets to the output directory
				if (destinationFile != null)
				{
					try
					{
						// openFd needs the asset stored uncompressed in the package; if it throws,
						// the catch only logs it and the URI is still returned.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), destinationFile);

						// Inform Android Media Scanner that there is a new file to scan
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						// Asks the media scanner to index the new file so it shows up in gallery
						// apps.
						sendBroadcast(intent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		return uri;
	}

	/**
	 * Looks for a MediaStore image row whose DATA column equals the file's absolute path and
	 * returns its content URI; with no row but an existing file it inserts one, and with neither
	 * it returns null. The cursor is closed in each branch.
	 */
	static private Uri findOrInsertMediaUri(Context context, File imageFile)
	{
		String imagePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { BaseColumns._ID }, MediaStore.Images.Media.DATA + "=? ",
				new String[] { imagePath }, null);

		if (cursor != null && cursor.moveToFirst())
		{
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			// The content URI is the images collection URI with the row id appended as the last
			// segment.
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else if (imageFile.exists())
		{
			if (cursor != null)
			{
				cursor.close();
			}
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, imagePath);

			// Only the path is stored; the returned URI is whatever the resolver assigns to the
			// new row.
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			return null;
		}
	}

	/* Returns a URI for the specified directory, filename and extension.
	   The name does not exist at the time of the check. */
	private static String uniqueFileUri(String targetDir, String filename, String suffix)
	{
		// Tries filename+suffix, then filename1+suffix, filename2+suffix and so on; e.g. with
		// wallpaper.jpg and wallpaper1.jpg present it returns ".../wallpaper2.jpg".
		int counter = 0;

		String name = filename + suffix;
		File outputFile = new File(targetDir, name);
		while (outputFile.exists())
		{
			counter++;
			name = filename + counter + suffix;
			outputFile = new File(targetDir, name);
		}

		return "file://" + targetDir  + File.separator + name;
	}

	/**
	 * Runs for every wallpaper change on the device, but shows the toast only when this screen
	 * started one, so outside changes stay silent.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperChangePending)
			{
				// Display confirmation to user
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Reset so one change gives one toast.
				wallpaperChangePending = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or after the toast; the
	 * chooser path does not set it.
	 */
	private boolean wallpaperChangePending = false;

	/**
	 * The same listener gets both buttons, so it must check which to tell OK from Cancel.
	 */
	private void showConfirmDialog(String message, DialogInterface.OnClickListener listener)
	{
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener).create().show();
	}

	/**
	 * Returns "" for a position out of range or an empty array entry; callers test for "" before
	 * using the path.
	 */
	private String getPhotoPath(int position)
	{
		String assetPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1615616812_1533e070f9_photo_files);

		if (position >= 0 && position < photoFiles.length)
		{
			if (!"".equals(photoFiles[position]))
			{
				assetPath = "Photogallery_1615616812_1533e070f9/gallery_0/" + photoFiles[position];
			}
		}
		return assetPath;
	}

	/**
	 * Below API 9, unless the fallback is preferred, the asset is streamed straight to the system
	 * wallpaper; otherwise it goes through export and the chooser.
	 */
	@SuppressWarnings("deprecation")
	private void setAsWallpaper(int position)
	{
		if (wallpaperSupported)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isPreferred())
			{
				/* Set the asset directly as wallpaper on old platforms */
				String path = getPhotoPath(position);
				if (path != "")
				{
					try
					{
						// Raised before setStream so the wallpaper-changed broadcast it triggers
						// finds the flag set.
						wallpaperChangePending = true;

		                InputStream inputStream = getResources().getAssets().open(path);

		                // Set the asset stream as the system wallpaper
						WallpaperManager manager = WallpaperManager.getInstance(this);
		                manager.setStream(inputStream);
		                inputStream.close();
					}
	                catch (IOException e)
	                {
		                wallpaperChangePending = false;
		                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                }

				}
			}
			else
			{
				openSetAsChooser(position);
			}
		}
	}

	/**
	 * Exports with setAsWallpaper equal to wallpaperSupported, which is true past the check, so
	 * the exported file is named "wallpaper".
	 */
	private void openSetAsChooser(int position)
	{
		/* Export the photo and offer it to a "set as" chooser. */

		if (wallpaperSupported)
		{
			String path = getPhotoPath(position);
			if (path != "")
			{
				Uri exportedUri = exportPhoto(position, wallpaperSupported);
				// The export is registered with MediaStore so the receiving app gets a content URI
				// instead of a file path.
				Uri mediaUri = findOrInsertMediaUri(this, new File(exportedUri.getPath()));

				if (mediaUri != null)
				{
					// ATTACH_DATA with an image type is the "set as" action; the extra repeats the
					// type for receivers that read it.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent,
							getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{
						startActivity(chooser);
						// Returning on success means the fallbacks below run only when no activity
						// can take the chooser.
						return;
					}
					catch (ActivityNotFoundException e)
					{
					}

					// A device-specific fallback is tried before setting the asset directly.
					if (WallpaperFallback.isAvailable())
					{
						WallpaperFallback.launch(this);
					}
					else
					{
						try
						{
							// No chooser available: set the asset directly as wallpaper
							try
							{
								wallpaperChangePending = true;
								InputStream inputStream = getResources().getAssets().open(path);
				                // Set the asset stream as the system wallpaper
								WallpaperManager manager = WallpaperManager.getInstance(this);
				                manager.setStream(inputStream);
				                inputStream.close();
							}
				            catch (IOException e)
							{
				            	wallpaperChangePending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper,
										Toast.LENGTH_LONG).show();
							}
						}
						catch (NullPointerException e)
						{
						}
					}
				}
			}
		}
	}

	/**
	 * Writing the export into public external storage needs WRITE_EXTERNAL_STORAGE. With it, the
	 * current page is set at once; otherwise a rationale dialog or a direct request follows, and
	 * onRequestPermissionsResult continues the flow.
	 */
	private void ensureStoragePermissionAndSet()
	{
		permissionRequestCode = 2;
		boolean hasPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

		if (!hasPermission)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				// Explain to the user why storage access is needed
				showConfirmDialog(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener()
						{
							@Override
							public final void onClick(DialogInterface dialog, int which)
							{
								// Only OK starts the request; Cancel leaves the wallpaper unset.
								if (which == DialogInterface.BUTTON_POSITIVE)
								{
									ActivityCompat.requestPermissions(Photogallery_1615616812_1533e070f9_Content.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								}
							}
						});
				return;
			}

			// There was no explanation required, so request permission
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
		}
		else
		{
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	protected final boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
        // The flag is restored before super so fragments restored by super see the saved caption
        // state; a missing key gives true.
        if (savedInstanceState != null)
        {
	        // Retrieve the user settings for captions
	        captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

		// Call the super class handler last, after first restoring any viewer settings
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// Save the caption visibility state
		if (savedInstanceState != null)
		{
			// Written after super; onCreate and onRestoreInstanceState read the same key back.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public void onDestroy()
	{
		// Unregisters the receiver registered in onCreate; unregistering a receiver that was never
		// registered throws.
		super.onDestroy();

		// Unregister the broadcast receiver
		this.unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	protected final String getScreenName()
	{
		// Fixed name reported for this screen whichever photo is shown.
		return "Photo";
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Photogallery_1615616812_1533e070f9_activity_title);
	}

	@Override
	protected final void initContentView()
	{
		// The layout must provide the pager and contentAdLayout views that onCreate looks up by
		// id.
		setContentView(R.layout.photo_main);
	}

	@Override
	public final String[] getActivityClassNames()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Create the options menu
		MenuInflater inflater = getMenuInflater();

		// Items are inflated first and then removed, so the menu file must define captions and
		// set_as_wallpaper.
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			// The caption toggle is offered only when captions are on by default.
			if (!defaultCaptionsShown)
			{
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperSupported)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// Share is added in code rather than inflated, and is always shown as an action with its
		// icon.
		if (shareEnabled)
		{
			// Share item and icon
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The current page changes with animation; every other page still held by the pager
			// changes at once, so swiping shows the new state.
			case R.id.captions:
			{
				// Show or hide photo captions
				captionsVisible = !captionsVisible;

				int selectedIndex = viewPager.getCurrentItem();
				applyCaptionState(selectedIndex, captionsVisible, true);

				/* Update the caption state of the other fragments that are still alive. */
				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					Fragment fragment = null;
					// Missing or emptied references are skipped, so destroyed or collected pages
					// pick up the flag when getItem builds them again.
					WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
					if (fragmentRef != null)
					{
						fragment = fragmentRef.get();
					}
					PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;

					if (i == selectedIndex)
						continue;

					// Override the pre-set visibility of the caption
					if (viewerFragment != null)
					{
						viewerFragment.setCaptionVisible(captionsVisible, false);
					}
				}
				break;
			}

			case R.id.set_as_wallpaper:
			{
				// Permission is checked before any export or wallpaper call.
				ensureStoragePermissionAndSet();
			}
			break;

			case R.id.share:
			{
				// Create an intent to launch into a chooser
				Intent chooser = createShareChooser(viewPager.getCurrentItem());
				if (chooser != null)
				{
					startActivity(chooser);
				}
			}
			break;

			default:
			{
				// Call the default handler for all unprocessed options
				return super.onOptionsItemSelected(item);
			}
		}
		return true;
	}

	/**
	 * Copies the asset into the app's files directory under the current time in milliseconds plus
	 * the asset's extension (e.g. "<millis>.png"), and returns a SEND intent for it; an empty path
	 * or any exception gives null.
	 */
	private Intent buildShareIntent(int position)
	{
		if (shareEnabled)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("image/*");
			String path = getPhotoPath(position);
			if (path != "")
			{
	            /* Copy the asset into the app's internal files directory so it can be shared. */
				String filenameSuffix = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
				String filename = System.currentTimeMillis() + filenameSuffix;
				File outputFile = new File(getFilesDir(), filename);

				try
				{
		            // Open an input stream for reading from the asset file
		            InputStream inputStream = getAssets().open(path);

			        byte[] buffer = new byte[1024];
			        int readBytes;

			        // Open an output stream for writing to the output file
			        FileOutputStream outputStream = new FileOutputStream(outputFile);

			        // read returns -1 at end of stream, which also ends this loop through the > 0
			        // test.
			        while ((readBytes = inputStream.read(buffer, 0, buffer.length)) > 0)
				    {
			            outputStream.write(buffer, 0, readBytes);
			        }
			        outputStream.close();
			        inputStream.close();

					/* Expose the copied file to the receiving app through the file provider. */
					Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
							getPackageName() + ".provider", outputFile);
					// Lets the receiving app read the content URI without a storage permission.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
					return shareIntent;
				}
				catch (Exception e)
				{
					return null;
				}
			}
		}
		return null;
	}

	private Intent createShareChooser(int position)
	{
		if (shareEnabled)
		{
			Intent intent = buildShareIntent(position);

			if (intent != null)
			{
				// The chooser wraps the SEND intent; null here means nothing is started.
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return null;
	}

	@Override
	protected final boolean isPromoEnabled()
	{
		// The helper is asked with the key "none".
		return sharedHelper.isEnabled(this, "none");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);

		// Compose the context menu
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperSupported)
		{
			// Items are told apart by group id, 1 for wallpaper and 3 for share, since each has
			// Menu.NONE as its item id.
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled)
		{
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		Intent intent;
		// The action applies to the page currently shown, not to the view that was long-pressed.
		int selected = viewPager.getCurrentItem();

		if (selected != -1)
		{
			int groupId = item.getGroupId();
			switch (groupId)
			{
				case 3:
					if (shareEnabled)
					{
						intent = createShareChooser(selected);
						if (intent != null)
						{
							startActivity(intent);
						}
			        }
					break;

				case 1:
					if (wallpaperSupported)
					{
						ensureStoragePermissionAndSet();
					}
					break;

				case 2:
					// Group 2 is consumed without action; no item in that group is added above.
					break;

				default:
			    // Items from other groups go to the base class.
			    return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public final void loadContentAd()
	{
		super.loadContentAd();

		AdBannerHelper.loadBanner(this,
				findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	/* The permissions callback handler. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == 2)
		{
			// An empty result means the request was cancelled; a cancelled or denied request sets
			// nothing.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
			{
				setAsWallpaper(viewPager.getCurrentItem());
			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public final int getThemeResId()
	{
		// Unpinned detail themes are swapped for their pinned variants; any other theme is
		// returned unchanged.
		int themeId = super.getThemeResId();
		if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (themeId == R.style.DetailOverrides_UnpinnedNoImage)
		{
			themeId = R.style.DetailOverrides_PinnedNoImage;
		}
		return themeId;
	}
}
