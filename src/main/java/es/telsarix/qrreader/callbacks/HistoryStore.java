/*
 * Write operations on history rows, each reporting success as a boolean.
 */
package es.telsarix.qrreader.callbacks;

public interface HistoryStore
{
	boolean insert ();

	boolean deleteById (int id);

	boolean setFavorite (int id, int isFavorite);

	boolean deleteAll ();
}
