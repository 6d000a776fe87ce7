/*
 * Callback that reports the list position of a clicked item.
 */
package es.telsarix.qrreader.callbacks;

public interface ItemClickListener
{
	void onItemClick (int position);
}
