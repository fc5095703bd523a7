/*
 * A ContentProvider that only opens files: openAssetFile maps a URI's path to a bundled asset and
 * returns its descriptor, ignoring the mode. The data methods do nothing and return null or 0.
 */
package com.miterix.wallpaper.hd.background.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the bundled assets read-only: content://<authority>/<asset path>.
 */
public class FileAssetProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String assetPath = uri.getPath().substring(1);
		try {
			return getContext().getAssets().openFd(assetPath);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			// Other read errors are wrapped, since the override may throw no other checked
			// exception; the path is kept in the message.
			throw new FileNotFoundException(assetPath + ": " + e.getMessage());
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
