/* Stand-in for the Aviary photo editor SDK's DecodeUtils: decodes a Uri into a
 * Bitmap no larger than maxW x maxH where possible (power-of-two subsampling). */
package com.aviary.android.feather.sdk.internal.utils;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class DecodeUtils {

	public static Bitmap decode(Context context, Uri uri, int maxW, int maxH, ImageInfo info) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				closeQuietly(in);
			}
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			while ((maxW > 0 && bounds.outWidth / sample > maxW) || (maxH > 0 && bounds.outHeight / sample > maxH)) {
				if (bounds.outWidth / (sample * 2) < 1 || bounds.outHeight / (sample * 2) < 1) {
					break;
				}
				sample *= 2;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			try {
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				closeQuietly(in);
			}
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			// ignore
		}
	}
}
