/*
 * Callback for favorite toggles and deletions of items identified by integer id.
 */
package es.telsarix.qrreader.callbacks;

public interface FavoriteListener
{
	void onFavoriteChanged (int id, boolean newValue);

	void onItemDeleted (int id);
}
