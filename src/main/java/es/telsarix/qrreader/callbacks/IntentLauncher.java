package es.telsarix.qrreader.callbacks;

/**
 * Takes a param and an IntentFactory rather than a ready Intent.
 */
public interface IntentLauncher
{
	void launch (String param, IntentFactory action);
}
