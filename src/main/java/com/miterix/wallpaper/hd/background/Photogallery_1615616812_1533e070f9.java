/*
 * Shows the bundled gallery photos as a grid (or list) of square thumbnails, opens a detail screen
 * when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. The
 * wallpaper route runs from onContextItemSelected through a storage-permission check (request code
 * 2, position kept in pendingPosition) into setAsWallpaper. That method either copies the asset
 * into the public Pictures folder, registers it with MediaStore and opens an "attach data"
 * chooser, or streams the asset straight into WallpaperManager. The stream route sets
 * wallpaperPending, which WallpaperChangeReceiver reads to show one success toast. The nested
 * ThumbnailAdapter reads its own index array and loads images through ImageCache.
 */
package com.miterix.wallpaper.hd.background;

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

public class Photogallery_1615616812_1533e070f9 extends AndromoActivity implements PhotoClickListener  {

	/**
	 * Static so that the static nested view holder can read it too; it is fixed once, when the
	 * class loads, from DeviceCapabilities.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	private static boolean shareEnabled = true;

	/**
	 * One helper shared by every instance of this activity; isPromoEnabled asks it with the key
	 * "none".
	 */
	private static AndromoActivity.PromoHelper sharedHelper = new AndromoActivity.PromoHelper();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	ThumbnailAdapter adapter;
	/**
	 * -1 means not yet loaded; onCreate fills it once from SourceIdLoader.
	 */
	int sourceId = -1;

	/**
	 * These hold the request code and photo position between the context menu and
	 * onRequestPermissionsResult, because the permission callback receives only the request code.
	 */
	int pendingRequestCode;
	private int selectedIndex = -1;
	private int pendingPosition;

	/**
	 * Set just before a direct WallpaperManager stream and cleared on failure or by the receiver,
	 * so only wallpaper changes made here produce the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Both are derived from the display size in onCreate; the adapter uses thumbnailSize as the
	 * square cell edge.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	// 0: list, 1: grid
	private int layoutMode = 1;


	private Uri exportPhoto(int position, boolean forWallpaper) {
		String internalUriPath = getPhotoPath(position);
		File savedFile = null;
		Uri exportedUri = null;
		if (internalUriPath != "") {
			Uri internalPhotoUri = Uri.parse(internalUriPath);
			if (internalPhotoUri!= null) {
				String filename = internalPhotoUri.getLastPathSegment();
				// The extension keeps its dot: "sunset.png" gives ".png", and a name without a dot
				// gives "".
				String fileExtension = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));
				// For wallpaper the base name is replaced but the extension kept, so "sunset.png"
				// becomes "wallpaper.png" (later "wallpaper1.png" if that is taken); a
				// non-wallpaper export keeps the asset's own name.
				if (forWallpaper && filename!= null && !"".equals(filename)) {
					fileExtension = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));
					filename = "wallpaper";
				} else if (forWallpaper) {
					filename = "wallpaper";
					fileExtension = ".jpg";
				} else if (filename != null && !"".equals(filename)) {

				} else {
					filename = "image";
					fileExtension = ".jpg";
				}
				final File pictureDirectory;
				// getExternalStoragePublicDirectory exists only from API 8, so older devices build
				// the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Phoenix Wallpaper");
				} else {
					pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Phoenix Wallpaper");
				}

				// Created on first export so that the existence checks in uniqueFileUri and the
				// FileOutputStream have a real folder.
				if(!pictureDirectory.exists()){
					pictureDirectory.mkdirs();
				}

				String uniqueFileUri = pictureDirectory.getAbsolutePath();
				if (uniqueFileUri != null) {
					uniqueFileUri = uniqueFileUri(uniqueFileUri, filename, fileExtension);
				}
				if (uniqueFileUri != null) {
					exportedUri = Uri.parse(uniqueFileUri);
					if (exportedUri != null) {
						savedFile = new File(exportedUri.getPath());
					}
				}

				if (savedFile != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(internalUriPath), savedFile);
						// The scan broadcast lets MediaStore and gallery apps pick up the new
						// file.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(exportedUri);
						this.sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return exportedUri;
	}


	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * returns its content Uri. If there is no row but the file exists, it inserts a row holding
	 * only the path; if neither, it returns null. The cursor is closed on every branch.
	 */
	private static Uri findOrInsertMediaUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			// For example, row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (imageFile.exists()) {
			if (cursor != null)
				cursor.close();
			// Scanning is asynchronous, so right after an export the row may not exist yet;
			// inserting it here gives the chooser a content Uri at once.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			if (cursor != null)
				cursor.close();
			return null;
		}
	}

	// Find a free file uri for the filename and the file extension, numbering the name if it is taken
	private static String uniqueFileUri(String basePath, String baseFileName, String fileExtension) {
		// Numbering starts at 1 and goes before the extension: if "wallpaper.jpg" and
		// "wallpaper1.jpg" exist, the result ends in "wallpaper2.jpg".
		String fileName = baseFileName + fileExtension;
		File f = new File(basePath, fileName);
		int i = 0;
		while (f.exists()) {
			i++;
			fileName = baseFileName + i + fileExtension;
			f = new File(basePath, fileName);
		}
		return "file://" + basePath + File.separator + fileName;
	}

	// Duplicate the asset to a external located file.
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File f) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			// The copy runs in 8 KB chunks. Errors are printed and rethrown so that exportPhoto's
			// catch sees them, and both streams are closed in finally.
			byte[] buf = new byte[8192];
			is = new BufferedInputStream(assetFile.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(f));
			int c;
			while ((c = is.read(buf)) != -1) {
				os.write(buf, 0, c);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}


	private String getPhotoPath(final int position) {
		String resource = "";
		// Positions must line up with the adapter's photo_index_files array, because the thumbnail
		// at index n leads here with the same n. A position outside the array throws.
		String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1615616812_1533e070f9_photo_files);
		if (!"".equals(photoFiles[position]))
			resource = "Photogallery_1615616812_1533e070f9/gallery_0/" + photoFiles[position];
		return resource;
	}


	private void setAsWallpaper(final int position) {
		if (wallpaperEnabled) {
			// Devices at API 9 and above, or where WallpaperFallback is preferred, go
			// through the "Set as" chooser. Older devices stream the asset straight into
			// WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isPreferred()) {
				setAsWallpaperViaChooser(position);
			} else {
				// Only reached below API 9 when the fallback is not preferred: the raw asset
				// stream is handed to WallpaperManager.
				String resourceUri = getPhotoPath(position);
				if (resourceUri != "") {
					try {
						// Set before setStream because the wallpaper-changed broadcast that the
						// receiver toasts on may arrive as a result of it.
						wallpaperPending = true;
						InputStream open = getResources().getAssets().open(resourceUri);
						WallpaperManager.getInstance(this).setStream(open);
						open.close();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Photogallery_1615616812_1533e070f9.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Exports the photo (forWallpaper is true here, since wallpaperEnabled was just checked),
	 * resolves its MediaStore Uri and offers it to any app that accepts ACTION_ATTACH_DATA. If no
	 * app takes it, WallpaperFallback is used, or else the asset is streamed directly.
	 */
	private void setAsWallpaperViaChooser(final int position) {
		if (wallpaperEnabled) {
			String resourceUri = getPhotoPath(position);
			if (resourceUri != "") {
				Uri exportedUri = exportPhoto(position, wallpaperEnabled);
				// exportPhoto returns a Uri here because the path was already checked to be
				// non-empty.
				Uri uri = findOrInsertMediaUri(this, new File(exportedUri.getPath()));
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grant flags let the chosen app open the content Uri, which it could not
					// read otherwise.
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						// Reached when no activity handles the chooser intent.
						if (WallpaperFallback.isAvailable()) {
							WallpaperFallback.launch(Photogallery_1615616812_1533e070f9.this);
						} else {
							try {
								try {
									wallpaperPending = true;
									InputStream open = getResources().getAssets().open(resourceUri);
									WallpaperManager.getInstance(this).setStream(open);
									open.close();
								} catch (IOException e2) {
									wallpaperPending = false;
									Toast.makeText(Photogallery_1615616812_1533e070f9.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							} catch(NullPointerException npe) {

							}
						}
					}
				}
			}
		}
	}


	@Override
	public final void onPhotoClicked(final int position) {
		try {
			// The detail screen is found by class name; if it is absent the tap does nothing.
			// CLEAR_TOP reuses an instance already on the stack, and "index_position" carries the
			// tapped position.
			Class<?> contentClass = Class.forName("com.miterix.wallpaper.hd.background.Photogallery_1615616812_1533e070f9_Content");
			Intent content = new Intent(this, contentClass);
			content.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			content.putExtra("index_position", position);
			Navigator.navigate(this, content);
		} catch (ClassNotFoundException cnfe) {

		}
	}

	@Override
	protected final boolean shouldShowBanner() {
		return false;
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Photogallery_1615616812_1533e070f9_activity_title);
	}

	@Override
	protected final boolean isPromoEnabled() {
		return sharedHelper.isEnabled(this, "none");
	}

	@Override
	protected final void initContentView() {
		setContentView(R.layout.photo_index_main);
	}


	@Override
	public final void loadContentAd() {
		super.loadContentAd();
		final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdBannerHelper.loadBanner(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position and the group id the action (1 wallpaper, 3
		// share), as encoded in ThumbnailViewHolder.onCreateContextMenu. A position of -1 falls
		// through to super.
		final int position = item.getItemId();
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1: {
					if (wallpaperEnabled) {
						// Request code 2 is the one onRequestPermissionsResult routes back to
						// setAsWallpaper.
						pendingRequestCode = 2;
						pendingPosition = position;

						if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
							// With a rationale due, a dialog asks first; only the positive button
							// requests the permission, and cancel drops the action.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
								final String filePermissionRequestMessage = getString(R.string.file_save_permission_request);
								final DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(final DialogInterface dialog, final int result) {
										if (result == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(Photogallery_1615616812_1533e070f9.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, pendingRequestCode);
										}
									}
								};
								(new AlertDialog.Builder(this))
										.setMessage(filePermissionRequestMessage)
										.setPositiveButton(android.R.string.ok, dialogOnClickListener)
										.setNegativeButton(android.R.string.cancel, dialogOnClickListener)
										.create().show();
							} else {
								ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
							}
						} else {
							// Permission already held, so the wallpaper is set at once.
							setAsWallpaper(pendingPosition);
						}
					}
					return true;
				}

				case 2: {

					return true;
				}

				case 3: {
					if (shareEnabled) {
						Intent intent = null;
						// The stream Uri is the asset path appended to this app's
						// FileAssetProvider authority, and the type is always image/jpeg. The
						// chooser starts only when the path is non-empty.
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String resource = getPhotoPath(position);
						if (resource != "") {
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.miterix.wallpaper.hd.background.provider.FileAssetProvider/" + resource));
							intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						}
						if (intent != null)
							startActivity(intent);
					}
					return true;
				}
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregisterReceiver in onDestroy. Every wallpaper change is delivered, but
		// the receiver only toasts while wallpaperPending is set.
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		if (sourceId == -1)
			sourceId = SourceIdLoader.loadSourceId(this);

		setActivityTitle(R.string.Photogallery_1615616812_1533e070f9_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			final Display display = windowManager.getDefaultDisplay();

			// Worked example on a 1000×1920 display: min(333, 640) = 333, 1000/333 = 3, and 3 <
			// 3.003, so spanCount becomes 4 and cells are 1000/4 = 250 px. At 1080 wide, 1080/360
			// = 3 exactly, so there are 3 cells of 360 px.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			if (spanCount < (double) display.getWidth() / (double) thumbnailSize)
				spanCount++;
			thumbnailSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			// Mode 1 gives a grid with spanCount columns; any other value gives a vertical list.
			switch (layoutMode) {
				case 0:
				default:
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new ThumbnailAdapter(this, thumbnailSize, this);
			if (layoutMode == 1) {
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdBannerHelper.loadBanner(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Only code 2 is handled here. Empty results, as after a cancelled request, or a denial
		// leave the wallpaper unset.
		switch (requestCode) {
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;

			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					setAsWallpaper(pendingPosition);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
	 * Shows one success toast per direct wallpaper stream and clears the flag; the chooser route
	 * never sets the flag, so it never toasts here.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}


	/**
	 * Supplies one thumbnail per entry of the photo_index_files array, loading each asset through
	 * ImageCache at the given square size.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {


		private final LayoutInflater inflater;
		String[] photoFiles;
		Resources resources;
		int photoFilesArrayId = R.array.Photogallery_1615616812_1533e070f9_photo_index_files;
		private ImageCache imageCache = null;
		private PhotoClickListener clickListener;
		private int thumbnailWidth;

		public ThumbnailAdapter(Context context, int thumbnailWidth, PhotoClickListener clickListener) {
			super();
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);

			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);

			this.thumbnailWidth = thumbnailWidth;

			this.clickListener = clickListener;
		}


		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}



		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int index) {
			final ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) viewHolder;
			if (thumbnailHolder != null) {
				if (thumbnailHolder.thumbnail != null) {
					// The tag records the asset path the view is waiting for. A cache hit below
					// sets the drawable at once and clears the tag.
					String resourceUri = "Photogallery_1615616812_1533e070f9/gallery_0/" + photoFiles[index];
					final ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, resourceUri);
					thumbnailHolder.thumbnail.setTag(resourceUri);

					BitmapDrawable drawable = imageCache.load(resourceUri, imageLoadTask);
					if (drawable != null) {
						thumbnailHolder.thumbnail.setImageDrawable(drawable);
						thumbnailHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Each cell is inflated without attaching it to the parent; RecyclerView adds it.
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailViewHolder(view, thumbnailWidth, clickListener);
		}


		/**
		 * Sizes the thumbnail as a square, forwards taps to the listener, and builds the
		 * long-press menu only when at least one of wallpaper or share is enabled.
		 */
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			private PhotoClickListener listener;
			ImageView thumbnail = null;

			public ThumbnailViewHolder(View itemView, int thumbnailWidth, PhotoClickListener clickListener) {
				super(itemView);
				listener = clickListener;
				itemView.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// LinearLayout.LayoutParams is used, so the thumbnail's parent in
					// index_grid_entry must be a LinearLayout.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth));
				}
			}

			@Override
			public final void onClick(View view) {
				if (listener != null) {
					// getAdapterPosition can return -1 while the layout is changing; the value is
					// passed on as-is.
					int position = getAdapterPosition();
					listener.onPhotoClicked(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				// The position goes in as the item id, to be read back by onContextItemSelected
				// with the group id naming the action.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}

			}
		}
	}

}
