package es.telsarix.qrreader.callbacks;

import com.a.a.o;

/**
 * QrDecodeTask calls exactly one of these per run, never both.
 */
public interface ScanCallback
{
	void onResult (o result);

	void onError ();
}
