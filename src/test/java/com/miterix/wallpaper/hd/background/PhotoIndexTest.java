/*
 * Robolectric tests of the index screen as the launcher opens it. They cover the grid and its
 * thumbnails, the empty ad slots, the context menu's wallpaper and share items, and the storage
 * permission flow. Each test starts from an empty cache through AppHarness.launchIndex.
 * selectContextItem stands in for a long press and a pick, chosen by group id and adapter
 * position.
 */
package com.miterix.wallpaper.hd.background;

import static com.miterix.wallpaper.hd.background.AppHarness.PHOTO_DIR;
import static com.miterix.wallpaper.hd.background.AppHarness.assetBytes;
import static com.miterix.wallpaper.hd.background.AppHarness.chooserTarget;
import static com.miterix.wallpaper.hd.background.AppHarness.readAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The media store of the devices that this app was written for.
		Robolectric.setupContentProvider(LegacyMediaStoreProvider.class, "media");
	}

	@Test
	public void launcherOpensGridOfLoadedThumbnails() throws Exception {
		Photogallery_1615616812_1533e070f9 index = AppHarness.launchIndex();
		// Runs the queued thumbnail decodes and delivers their results, so the grid is checked
		// after every task has finished.
		AppHarness.runBackgroundWork();

		assertEquals("Phoenix Wallpaper", index.getSupportActionBar().getTitle());
		RecyclerView grid = index.findViewById(R.id.recycler);
		assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
		String[] files = app.getResources().getStringArray(R.array.Photogallery_1615616812_1533e070f9_photo_index_files);
		// Every entry of the files array must have a laid-out child, so the whole index has to fit
		// on the test screen.
		assertEquals(files.length, grid.getChildCount());
		for (int i = 0; i < files.length; i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			assertNotNull("thumbnail " + i, thumbnail.getDrawable());
			// A null tag means the view was filled, as ImageLoadTask clears the tag when it sets
			// the drawable.
			assertNull(thumbnail.getTag());
		}
	}

	@Test
	public void adSlotStaysEmptyOnBothScreens() throws Exception {
		View indexSlot = AppHarness.launchIndex().findViewById(R.id.contentAdLayout);
		// The viewer is started with a bare intent carrying no position extra.
		View viewerSlot = AppHarness.start(Photogallery_1615616812_1533e070f9_Content.class,
				new Intent(app, Photogallery_1615616812_1533e070f9_Content.class)).get().findViewById(R.id.contentAdLayout);
		assertEquals(View.GONE, indexSlot.getVisibility());
		assertEquals(View.GONE, viewerSlot.getVisibility());
	}

	@Test
	public void contextMenuSetsWallpaperThroughSetAsChooser() throws Exception {
		// Granted before launch, so the wallpaper pick exports at once without asking.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Photogallery_1615616812_1533e070f9 index = AppHarness.launchIndex();
		ShadowActivity shadow = shadowOf(index);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Phoenix Wallpaper");

		// Group 1 on position 1 must export the second asset, photo_2.jpg, byte for byte, which
		// shows positions are zero-based.
		selectContextItem(index, 1, 1);
		File exported = new File(folder, "wallpaper.jpg");
		assertArrayEquals(assetBytes(PHOTO_DIR + "photo_2.jpg"), Files.readAllBytes(exported.toPath()));
		Intent attach = chooserTarget(shadow.getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
		// The chooser must wrap ACTION_ATTACH_DATA on the media store URI of the exported file.
		assertEquals(Uri.parse("content://media/external/images/media/1"), attach.getData());

		// A second export keeps the first file, is saved as wallpaper1.jpg and gets the next media
		// id, 2.
		selectContextItem(index, 1, 2);
		assertArrayEquals(assetBytes(PHOTO_DIR + "photo_3.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
		assertEquals(Uri.parse("content://media/external/images/media/2"),
				chooserTarget(shadow.getNextStartedActivity(), Intent.ACTION_ATTACH_DATA).getData());
	}

	@Test
	public void wallpaperWaitsForStoragePermission() throws Exception {
		Photogallery_1615616812_1533e070f9 index = AppHarness.launchIndex();
		ShadowActivity shadow = shadowOf(index);
		// Without the permission, the pick only requests it, with request code 2.
		selectContextItem(index, 1, 0);
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);

		// With the rationale due, the dialog asks first and its positive button makes the request.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		// A fresh launch, so the second pick takes the rationale branch.
		index = AppHarness.launchIndex();
		shadow = shadowOf(index);
		selectContextItem(index, 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Nothing is requested while the dialog is showing.
		assertNull(shadow.getLastRequestedPermission());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's listener is reached through a posted message, so the looper must idle
		// before the request shows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);

		// Cleared so the checks below see only what the result handler starts.
		shadow.clearNextStartedActivities();
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// A denial must start nothing.
		index.onRequestPermissionsResult(2, permissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadow.getNextStartedActivity());
		// Also granted on the application, so the export after the grant result finds the
		// permission held.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		index.onRequestPermissionsResult(2, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
		chooserTarget(shadow.getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
	}

	@Test
	public void contextMenuSharesAssetThroughFileAssetProvider() throws Exception {
		Photogallery_1615616812_1533e070f9 index = AppHarness.launchIndex();
		// Group 3 on position 0 is the share item for the first photo.
		selectContextItem(index, 3, 0);

		Intent send = chooserTarget(shadowOf(index).getNextStartedActivity(), Intent.ACTION_SEND);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// A content URI lets the receiver read through a ContentResolver, which the test does next
		// to compare bytes with photo_1.jpg.
		assertEquals("content", stream.getScheme());
		try (InputStream in = app.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(assetBytes(PHOTO_DIR + "photo_1.jpg"), readAll(in));
		}
	}

	/** Long-presses the thumbnail at that position and picks the item of that group. */
	private static void selectContextItem(Photogallery_1615616812_1533e070f9 index, int groupId, int position) {
		RecyclerView grid = index.findViewById(R.id.recycler);
		// findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
		// position must be on screen.
		View entry = grid.findViewHolderForAdapterPosition(position).itemView;
		// Delivered as the window delivers a context menu pick: through onMenuItemSelected with
		// FEATURE_CONTEXT_MENU.
		index.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, AppHarness.contextMenuItem(entry, groupId));
	}
}
