/*
 * Concrete BaseDatabase that makes query and rawQuery public for the content provider.
 */
package es.telsarix.qrreader.database;

import android.content.Context;
import android.database.Cursor;

public final class QrHistoryDatabase extends BaseDatabase
{
	public QrHistoryDatabase (Context cnt)
	{
		super(cnt);
	}

	@Override
	public final Cursor rawQuery (String query, String[] args)
	{
		// Any exception becomes a null Cursor, so callers must check for null; query does not
		// catch in the same way.
		try
		{
			return super.rawQuery(query, args);
		}
		catch (final Exception e)
		{
			return null;
		}
	}

	@Override
	public final Cursor query (String table, String[] columns, String selection, String[] args, String order)
	{
		return super.query(table, columns, selection, args, order);
	}
}
