/*
 * Callback for opening or deleting a history entry by its id.
 */
package es.telsarix.qrreader.callbacks;

public interface HistoryActionListener
{
	void onOpen (int id);

	void onDelete (int id);
}
