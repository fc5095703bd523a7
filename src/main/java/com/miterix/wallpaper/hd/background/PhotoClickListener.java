/*
 * Callback that receives the position of a clicked photo.
 */
package com.miterix.wallpaper.hd.background;

public interface PhotoClickListener {

	void onPhotoClicked(int position);
}
