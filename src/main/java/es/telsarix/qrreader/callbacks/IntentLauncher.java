package es.telsarix.qrreader.callbacks;

/**
 * Takes a titulo and an IntentFactory rather than a ready Intent.
 */
public interface IntentLauncher
{
	void launch (String titulo, IntentFactory factory);
}
