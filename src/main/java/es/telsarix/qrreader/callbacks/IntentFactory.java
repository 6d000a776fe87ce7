package es.telsarix.qrreader.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

/**
 * Builds an Intent from data, dataMap and dataUri for an IntentLauncher.
 */
public interface IntentFactory
{
	Intent createIntent (Context context, String data, Map<Integer, String> dataMap, Uri dataUri);
}
