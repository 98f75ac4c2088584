/* Stand-in for the Aviary photo editor SDK's AviaryIntent: builds the Intent that starts the
 * stand-in editor activity on the picture; the stand-in has no use for the output settings. */
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

public class AviaryIntent {

	public static class Builder {
		private final Intent intent;

		public Builder(Context context) {
			intent = new Intent(context, FeatherActivity.class);
		}

		public Builder setData(Uri uri) {
			intent.setData(uri);
			return this;
		}

		public Builder withOutput(Uri uri) {
			return this;
		}

		public Builder withOutputFormat(Bitmap.CompressFormat format) {
			return this;
		}

		public Builder withOutputSize(MegaPixels size) {
			return this;
		}

		public Builder withNoExitConfirmation(boolean value) {
			return this;
		}

		public Builder saveWithNoChanges(boolean value) {
			return this;
		}

		public Builder withPreviewSize(int size) {
			return this;
		}

		public Intent build() {
			return intent;
		}
	}
}
