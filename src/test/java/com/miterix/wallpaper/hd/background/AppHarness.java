/*
 * Test helpers shared by the index and viewer tests. Starting a screen routes every AsyncTask to
 * one worker thread, so runBackgroundWork can wait for all queued decodes before the main looper
 * delivers their results. launchIndex also resets the ImageCache singleton first. The rest builds
 * a view's context menu, unwraps chooser intents and reads asset bytes for comparison.
 */
package com.miterix.wallpaper.hd.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the app as the launcher does and runs its background work on demand.
 */
final class AppHarness {

	/**
	 * Asset folder of the photos, relative to the assets root; tests append file names to it.
	 */
	static final String PHOTO_DIR = "Photogallery_1615616812_1533e070f9/gallery_0/";

	/** One thread for the app's AsyncTasks, so that a test can wait until they are done. */
	private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

	private AppHarness() {
	}

	/** Starts the app as a new process would, with no photo decoded yet. */
	static Photogallery_1615616812_1533e070f9 launchIndex() throws Exception {
		Field cache = ImageCache.class.getDeclaredField("instance");
		cache.setAccessible(true);
		// Clearing the static field makes the next getInstance build an empty cache, so no test
		// sees drawables decoded by an earlier one.
		cache.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(Photogallery_1615616812_1533e070f9.class, launch).get();
	}

	static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
		// Set before the build, so the tasks that setup starts already go to BACKGROUND.
		ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Waits for the background work queued so far, then runs what it posted to the main thread. */
	static void runBackgroundWork() throws Exception {
		// The executor runs jobs in order on its single thread, so this empty job finishes only
		// after every task queued before it.
		BACKGROUND.submit(new Runnable() {
			@Override
			public void run() {
			}
		}).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The item of that group in the context menu that a long press on the view opens. */
	static MenuItem contextMenuItem(View view, int groupId) {
		ContextMenu menu = new ContextMenuBuilder(view.getContext());
		// createContextMenu lets the view's listeners fill the menu, including an activity or
		// fragment registered through registerForContextMenu.
		view.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == groupId)
				return menu.getItem(i);
		}
		// Null when no item of that group was added.
		return null;
	}

	static Intent chooserTarget(Intent chooser, String action) {
		// Both asserts fail the test at once if the intent is not a chooser or wraps another
		// action.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, target.getAction());
		return target;
	}

	static byte[] assetBytes(String path) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			return readAll(in);
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads 4096-byte chunks until read returns -1, copying only the n bytes that each read
		// filled.
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
