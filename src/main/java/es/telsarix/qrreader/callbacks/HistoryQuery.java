/*
 * Looks up one stored record by id and returns a database Cursor.
 */
package es.telsarix.qrreader.callbacks;

import android.database.Cursor;

public interface HistoryQuery
{
	Cursor queryById (int id);
}
