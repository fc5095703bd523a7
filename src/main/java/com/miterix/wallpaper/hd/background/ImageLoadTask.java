/*
 * Decodes one asset on a worker thread and hands it to a view on the main thread. The caller must
 * tag the view with the asset path before ImageCache.load runs the task. doInBackground fills the
 * cache whether or not the view survives, and onPostExecute clears the tag on the view it fills.
 */
package com.miterix.wallpaper.hd.background;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread into the ImageCache. The view gets the image only while its
 * tag still names that asset: a recycled view tagged for another one is left alone.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final WeakReference<ImageView> viewRef;
	private final String assetPath;
	private final Resources resources;
	private final ImageCache imageCache;

	public ImageLoadTask(ImageView imageView, String assetPath) {
		// Held weakly, so a pending decode does not keep a closed screen's view alive.
		viewRef = new WeakReference<ImageView>(imageView);
		this.assetPath = assetPath;
		// Resources and cache are taken here on the calling thread, so doInBackground never
		// touches the view.
		resources = imageView.getResources();
		imageCache = ImageCache.getInstance(imageView.getContext());
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			InputStream in = resources.getAssets().open(assetPath);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// An undecodable asset gives null, which onPostExecute ignores, and nothing is
				// cached, so a later load tries again.
				if (bitmap == null)
					return null;
				BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
				imageCache.put(assetPath, drawable);
				return drawable;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		ImageView imageView = viewRef.get();
		if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
