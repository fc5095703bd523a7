// Stand-in for the media store of the older devices that this app was written for, which accept a
// row that names its file by _data. Robolectric's own media provider refuses such rows, as Android
// 10 and later do. Tests register it for the authority "media", as such a device provides it.
package com.miterix.wallpaper.hd.background;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class LegacyMediaStoreProvider extends ContentProvider {

	/** The _data of each row; a row's _id is its index plus one. */
	private final List<String> paths = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/** Answers the look-up by path ("_data=?"): the _id of the row whose file that is. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID });
		// Ignores projection, selection and sortOrder, matching selectionArgs[0] alone, unlike
		// MediaStore, which applies them.
		int index = paths.indexOf(selectionArgs[0]);
		if (index != -1)
			cursor.addRow(new Object[] { index + 1 });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and returns 0, unlike MediaStore, which removes matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
