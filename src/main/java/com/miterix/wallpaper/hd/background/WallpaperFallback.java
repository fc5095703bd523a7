/*
 * Static helpers around the platform's set-wallpaper action. One reports an API level below
 * ECLAIR, one always answers true, and launch wraps ACTION_SET_WALLPAPER in a chooser titled from
 * a string resource.
 */
package com.miterix.wallpaper.hd.background;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The platform's own wallpaper picker, the last resort when no app takes the "Set as" chooser.
 */
public final class WallpaperFallback {

	private WallpaperFallback() {
	}

	/**
	 * True where the platform has no WallpaperManager to stream the photo into (below API level 5).
	 */
	public static boolean isPreferred() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}

	/**
	 * Every API level has the picker.
	 */
	public static boolean isAvailable() {
		return true;
	}

	public static void launch(Activity activity) {
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
				activity.getString(R.string.set_as_chooser_title)));
	}
}
