/*
 * Builds one viewer page from its arguments, which newInstance fills. onCreateView shows the photo
 * from ImageCache at once, or tags the view and lets an ImageLoadTask fill it later, then sets the
 * texts. captionView exists only between onCreateView and onDestroyView, while setCaptionVisible
 * may be called at any time.
 */
package com.miterix.wallpaper.hd.background;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. The caption state is kept in the
 * arguments, so a recreated page comes back with it.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String ARG_ASSET_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";
	private static final long FADE_MILLIS = 250;

	private ImageCache imageCache;
	private View captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		Bundle args = getArguments();
		// A fragment recreated by the pager has only its arguments back.
		if (imageCache == null)
			imageCache = ImageCache.getInstance(inflater.getContext());

		ImageView photo = view.findViewById(R.id.photo);
		String assetPath = args.getString(ARG_ASSET_PATH);
		// The tag must be set before load, because a miss starts the task at once, and its
		// onPostExecute fills only a view carrying this path.
		photo.setTag(assetPath);
		BitmapDrawable drawable = imageCache.load(assetPath, new ImageLoadTask(photo, assetPath));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
		// A long press opens the activity's context menu.
		registerForContextMenu(photo);

		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		captionView = view.findViewById(R.id.caption);
		((TextView) captionView).setText(args.getString(ARG_CAPTION));
		// getBoolean gives false for a missing key, so the caption starts hidden by default.
		captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped so that a later setCaptionVisible on a page without a view only updates the
		// arguments.
		captionView = null;
	}

	/**
	 * Shows or hides the caption, with a short fade when animate is set.
	 */
	public void setCaptionVisible(final boolean visible, boolean animate) {
		// Written before the view check, so a page whose view is gone comes back in this state.
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		final View caption = captionView;
		if (caption == null)
			return;
		// Stops a fade left from an earlier call; a cancelled fade skips its end action, so it
		// cannot undo this call.
		caption.animate().cancel();
		if (animate) {
			if (visible && caption.getVisibility() != View.VISIBLE)
				caption.setAlpha(0F);
			caption.setVisibility(View.VISIBLE);
			caption.animate().alpha(visible ? 1F : 0F).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
				@Override
				public void run() {
					caption.setVisibility(visible ? View.VISIBLE : View.GONE);
					// Alpha returns to 1 even after hiding, so a later show without animation is
					// fully opaque.
					caption.setAlpha(1F);
				}
			});
		} else {
			caption.setAlpha(1F);
			caption.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
