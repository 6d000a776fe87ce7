/*
 * Implements the HistoryStore operations once for any table. Subclasses supply the table name and
 * the insert statement with its arguments. Each operation runs through BaseDatabase.execute, so it
 * returns false on an SQL error instead of throwing.
 */
package es.telsarix.qrreader.database.tables;

import android.content.Context;

import es.telsarix.qrreader.callbacks.HistoryStore;
import es.telsarix.qrreader.database.BaseDatabase;

public abstract class HistoryTableBase extends BaseDatabase implements HistoryStore
{
	public HistoryTableBase (Context cnt)
	{
		super(cnt);
	}

	@Override
	public final boolean insert ()
	{
		final String sql = getInsertSql();
		final String[] args = getInsertArgs();
		return execute(sql, args);
	}

	@Override
	public final boolean deleteById (int id)
	{
		// Returns true even when no row has this id, because execute only reports whether the
		// statement ran.
		final String query = "DELETE FROM " + getTableName() + " WHERE id=?";
		return execute(query, new String[]{String.valueOf(id)});
	}

	@Override
	public final boolean setFavorite (int id, int isFavorite)
	{
		final String query = "UPDATE " + getTableName() + " SET favorito=? WHERE id=?";
		// For example, setFavorite(7, 1) binds "1" and "7" and stores 1 in favorito for row 7.
		return execute(query, new String[]{String.valueOf(isFavorite), String.valueOf(id)});
	}

	@Override
	public final boolean deleteAll ()
	{
		final String query = "DELETE FROM " + getTableName();
		return execute(query, null);
	}

	protected abstract String getTableName ();

	protected abstract String getInsertSql ();

	protected abstract String[] getInsertArgs ();
}
