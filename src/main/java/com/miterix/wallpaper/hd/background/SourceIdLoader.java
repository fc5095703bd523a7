/*
 * Reads the gallery source id from an integer resource, with no fallback value.
 */
package com.miterix.wallpaper.hd.background;

import android.content.Context;

public final class SourceIdLoader {

	private SourceIdLoader() {
	}

	/**
	 * The gallery's source id; 0 is the app's one gallery, the gallery_0 asset folder.
	 */
	public static int loadSourceId(Context context) {
		return context.getResources().getInteger(R.integer.gallery_source_id);
	}
}
