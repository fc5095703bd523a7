/*
 * Robolectric tests of the viewer screen. They cover opening it from a thumbnail tap, the caption
 * flag surviving recreation and page changes, and the wallpaper, share and long-press actions.
 * Viewers are mostly started directly through viewerAt with an index_position extra. currentPage
 * reaches the fragment that the pager adapter holds for the current item.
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
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(LegacyMediaStoreProvider.class, "media");
		// FileProvider keeps the roots that it resolved in a static map, which outlives a test's folders.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void tapOnThumbnailOpensViewerAtThatPhoto() throws Exception {
		Photogallery_1615616812_1533e070f9 index = AppHarness.launchIndex();
		RecyclerView grid = index.findViewById(R.id.recycler);
		// The tap goes to the entry at adapter position 1, the second photo.
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();

		Intent open = shadowOf(index).getNextStartedActivity();
		assertEquals(Photogallery_1615616812_1533e070f9_Content.class.getName(), open.getComponent().getClassName());
		// The position travels as the index_position extra; -1 here only marks its absence.
		assertEquals(1, open.getIntExtra("index_position", -1));

		Photogallery_1615616812_1533e070f9_Content viewer = AppHarness.start(Photogallery_1615616812_1533e070f9_Content.class, open).get();
		// Lets the page's decode finish, so the photo has a drawable.
		AppHarness.runBackgroundWork();
		assertEquals(1, viewer.viewPager.getCurrentItem());
		View page = currentPage(viewer);
		assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
	}

	@Test
	public void captionStateOutlivesRecreationAndFollowsPages() {
		ActivityController<Photogallery_1615616812_1533e070f9_Content> controller = AppHarness.start(
				Photogallery_1615616812_1533e070f9_Content.class, viewerAt(0));
		// The caption starts hidden, as nothing in this intent sets the flag.
		assertEquals(View.GONE, currentPage(controller.get()).findViewById(R.id.caption).getVisibility());
		// The captions item turns the flag on; the recreation below checks that it is kept.
		shadowOf(controller.get()).clickMenuItem(R.id.captions);

		// recreate destroys the activity and rebuilds it from its saved state, so the pages come
		// back from their saved arguments.
		controller.recreate();
		Photogallery_1615616812_1533e070f9_Content viewer = controller.get();
		assertEquals(View.VISIBLE, currentPage(viewer).findViewById(R.id.caption).getVisibility());
		viewer.viewPager.setCurrentItem(2);
		// Idled so the page change and any fragments it adds are done before the page is read.
		shadowOf(Looper.getMainLooper()).idle();
		View caption = currentPage(viewer).findViewById(R.id.caption);
		// The flag must also reach a page created after the toggle, not only the one that was on
		// screen.
		assertEquals(View.VISIBLE, caption.getVisibility());
		assertEquals("A plain blue photo.", ((TextView) caption).getText().toString());
	}

	@Test
	public void optionsMenuSetsCurrentPhotoAsWallpaper() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Photogallery_1615616812_1533e070f9_Content viewer = AppHarness.start(
				Photogallery_1615616812_1533e070f9_Content.class, viewerAt(2)).get();
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

		File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Phoenix Wallpaper/wallpaper.jpg");
		// Position 2 gives the third asset, photo_3.jpg, saved as wallpaper.jpg in the Pictures
		// subfolder.
		assertArrayEquals(assetBytes(PHOTO_DIR + "photo_3.jpg"), Files.readAllBytes(exported.toPath()));
		Intent attach = chooserTarget(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
		assertEquals(Uri.parse("content://media/external/images/media/1"), attach.getData());
	}

	@Test
	public void shareActionSendsCopyThroughFileProvider() throws Exception {
		Photogallery_1615616812_1533e070f9_Content viewer = AppHarness.start(
				Photogallery_1615616812_1533e070f9_Content.class, viewerAt(1)).get();
		shadowOf(viewer).clickMenuItem(R.id.share);

		Intent send = chooserTarget(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_SEND);
		// The read grant lets the receiving app open the FileProvider URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI must carry this authority, and reading it must give the bytes of photo_2.jpg,
		// the photo at position 1.
		assertEquals("com.miterix.wallpaper.hd.background.provider", stream.getAuthority());
		try (InputStream in = app.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(assetBytes(PHOTO_DIR + "photo_2.jpg"), readAll(in));
		}
	}

	@Test
	public void shareActionStartsNothingWhenTheCopyFails() throws Exception {
		Photogallery_1615616812_1533e070f9_Content viewer = AppHarness.start(
				Photogallery_1615616812_1533e070f9_Content.class, viewerAt(0)).get();
		// A plain file where the files folder should be makes the copy fail.
		File files = viewer.getFilesDir();
		// delete succeeds only on an empty folder, so the assert also proves that a plain file now
		// takes the folder's path.
		assertTrue(files.delete() && files.createNewFile());
		shadowOf(viewer).clickMenuItem(R.id.share);

		// A failed copy must start no activity, not even the chooser.
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void longPressOnPhotoOffersWallpaperAndShare() {
		Photogallery_1615616812_1533e070f9_Content viewer = AppHarness.start(
				Photogallery_1615616812_1533e070f9_Content.class, viewerAt(0)).get();
		View photo = currentPage(viewer).findViewById(R.id.photo);
		// Group 1, the wallpaper item, must be in the photo's context menu.
		assertNotNull(AppHarness.contextMenuItem(photo, 1));

		// Group 3, the share item, is picked the way the window delivers a context menu pick.
		viewer.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, AppHarness.contextMenuItem(photo, 3));
		chooserTarget(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_SEND);
	}

	private Intent viewerAt(int position) {
		// Uses the same extra name that the tap's intent carried in the first test.
		return new Intent(app, Photogallery_1615616812_1533e070f9_Content.class).putExtra("index_position", position);
	}

	private static View currentPage(Photogallery_1615616812_1533e070f9_Content viewer) {
		PhotoViewPager pager = viewer.viewPager;
		// This relies on instantiateItem returning the fragment the pager already holds for that
		// item; a new fragment would have no view yet.
		return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(pager, pager.getCurrentItem())).getView();
	}
}
