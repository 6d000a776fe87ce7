/*
 * Wraps one writable SQLite database taken from the shared QrDbHelper singleton. It gives
 * subclasses raw queries, table queries and a statement executor that turns SQL failures into a
 * false return.
 */
package es.telsarix.qrreader.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDatabase
{
	private SQLiteDatabase database;

	public BaseDatabase (Context cnt)
	{
		if (database == null)
			database = QrDbHelper.getInstance(cnt).getWritableDatabase();
	}


	protected Cursor rawQuery (String query, String[] args)
	{
		return database.rawQuery(query, args);
	}

	protected Cursor query (String table, String[] columns, String selection, String[] args, String order)
	{
		return database.query(table, columns, selection, args, null, null, order);
	}

	/**
	 * Null args select the argument-less execSQL overload, which deleteAll relies on. Only
	 * SQLException is caught, and constraint violations are among those.
	 */
	protected final boolean execute (String sql, String[] args)
	{
		try
		{
			if (args == null)
				database.execSQL(sql);
			else
				database.execSQL(sql, args);

			return true;
		}
		catch (final SQLException e)
		{
			return false;
		}
	}
}
