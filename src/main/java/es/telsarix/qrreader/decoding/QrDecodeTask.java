/*
 * Decodes a barcode from a bitmap on whatever thread runs the task and reports to a ScanCallback:
 * a Result on success, onError otherwise. When needed, the image is first scaled to a 400-pixel
 * square. Its pixels are then fed to ZXing as an RGB luminance source, binarized and decoded with
 * the multi-format reader. Any exception along the way becomes a null result.
 */
package es.telsarix.qrreader.decoding;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import es.telsarix.qrreader.callbacks.ScanCallback;

public final class QrDecodeTask implements Runnable
{
	private ScanCallback callback;
	private final Bitmap bitmap;

	public QrDecodeTask (ScanCallback callback, Bitmap bitmap)
	{
		this.callback = callback;
		this.bitmap = bitmap;
	}

	private static Result decodeBitmap (Bitmap bitmap)
	{
		try
		{
			final int thumbnailSize = 400;

			// Non-square or large images are scaled to a square thumbnail before decoding
			boolean isNeededResize = bitmap.getWidth() != bitmap.getHeight() || bitmap.getWidth() > thumbnailSize;
			if (isNeededResize)
			{
				final int w = bitmap.getWidth();
				final int h = bitmap.getHeight();
				final Matrix matrix = new Matrix();
				// Each axis is scaled on its own. A 1200×800 image gets factors 1/3 and 1/2 and
				// becomes 400×400, and a 300×200 image is enlarged to 400×400.
				matrix.postScale((float) thumbnailSize / (float) w, (float) thumbnailSize / (float) h);
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
				// The caller's bitmap is recycled here, so it must not be used after a run that
				// resized it.
				bitmap.recycle();
				bitmap = newBitmap;
			}

			// One ARGB int per pixel, in row-major order with a stride equal to the width.
			final int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

			final RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
			final BinaryBitmap binaryMap = new BinaryBitmap(new HybridBinarizer(source));
			return new MultiFormatReader().decode(binaryMap);
		}
		catch (final Exception e)
		{
			// This covers ZXing's not-found case, where no code is in the image, as well as any
			// other decoding failure.
			return null;
		}
	}

	@Override
	public void run ()
	{
		final Result result = decodeBitmap(bitmap);
		// The callback runs on the same thread as the task, not on the UI thread.
		if (result != null)
			callback.onResult(result);
		else
			callback.onError();
	}
}
