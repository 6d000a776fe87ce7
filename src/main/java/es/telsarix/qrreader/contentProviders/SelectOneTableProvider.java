/*
 * Exposes the historialescaneo table through a content provider for reading. A URI matcher accepts
 * only the escaneados path. query forwards to QrHistoryDatabase and registers the cursor for
 * change notifications, and getType reports a directory MIME type. insert, delete and update
 * change nothing and return null or zero.
 */
package es.telsarix.qrreader.contentProviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import es.telsarix.qrreader.database.QrHistoryDatabase;

public class SelectOneTableProvider extends ContentProvider
{
	/**
	 * Maps the one authority and path pair to code 1; any other URI yields NO_MATCH.
	 */
	private static final UriMatcher uriMatcher;
	public static final Uri contentUri = Uri.parse("content://es.telsarix.qrreader.provider.tabla/escaneados");
	private QrHistoryDatabase database;

	static
	{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("es.telsarix.qrreader.provider.tabla", "escaneados", 1);
	}

	@Override
	public boolean onCreate ()
	{
		database = new QrHistoryDatabase(getContext());
		return true;
	}

	@Override
	public Cursor query (Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		switch (uriMatcher.match(uri))
		{
			case 1:
				// The selection and its arguments go straight to SQLiteDatabase.query, with no
				// grouping and rows ordered by sortOrder.
				Cursor cursor = database.query("historialescaneo", projection, selection, selectionArgs, sortOrder);
				if (cursor != null)
				{
					final Context cnt = getContext();
					// getContext can be null before the provider is attached, so the notification
					// URI is set only when a context exists.
					if (cnt != null)
						cursor.setNotificationUri(cnt.getContentResolver(), uri);
				}
				return cursor;

			// Unknown URIs return null instead of throwing.
			default:
				return null;
		}
	}

	@Override
	public String getType (Uri uri)
	{
		switch (uriMatcher.match(uri))
		{
			case 1:
				return "vnd.android.cursor.dir/vnd.es.telsarix.qrreader.provider.tabla/escaneados";
			default:
				return null;
		}
	}

	@Override
	public Uri insert (Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete (Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update (Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
