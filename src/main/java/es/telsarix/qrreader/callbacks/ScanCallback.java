/*
 * Receives a decoded ZXing Result, or an error signal when decoding fails.
 */
package es.telsarix.qrreader.callbacks;

import com.google.zxing.Result;

public interface ScanCallback
{
	void onResult (Result result);

	void onError ();
}
