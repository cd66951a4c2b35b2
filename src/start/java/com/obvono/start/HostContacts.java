/*
 * Answers every query to the contacts authority with the same fixed rows and ignores all writes:
 * insert and getType give null, and delete and update report 0 rows.
 */
package com.obvono.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/** The host's part: the phone's contacts provider, with a few rows (name, number). */
public class HostContacts extends ContentProvider {
	static final String[][] ROWS = { { "Han Ji-woo", "010-4321-8765" }, { "Kim Minji", "010-1234-5678" }, { "Lee Jun", "010-2222-3333" } };

	public static void install() {
		Robolectric.setupContentProvider(HostContacts.class, "com.android.contacts");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Ignores uri, selection, args and sort order, so the columns are whatever the caller
		// projects. Each row has two values, so a projection of any other length makes addRow
		// throw IllegalArgumentException.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] row : ROWS) {
			cursor.addRow(row);
		}
		return cursor;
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
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
