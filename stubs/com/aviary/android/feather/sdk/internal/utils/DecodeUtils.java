/* Stand-in for the Aviary photo editor SDK's DecodeUtils: decodes the picture of a Uri, sampled
 * down by powers of two until it fits within maxW x maxH; null where it cannot be read. */
package com.aviary.android.feather.sdk.internal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class DecodeUtils {

	public static Bitmap decode(Context context, Uri uri, int maxW, int maxH, ImageInfo info) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			while ((options.outWidth / sample > maxW) || (options.outHeight / sample > maxH))
				sample *= 2;
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
