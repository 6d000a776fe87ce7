package es.telsarix.qrreader.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

/**
 * Builds an Intent from action, mensajes and resultFileUri for an IntentLauncher.
 */
public interface IntentFactory
{
	Intent createIntent (Context cnt, String action, Map<Integer, String> mensajes, Uri resultFileUri);
}
