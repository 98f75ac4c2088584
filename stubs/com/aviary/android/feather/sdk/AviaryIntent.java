/* Stand-in for the Aviary photo editor SDK's AviaryIntent: builds the Intent that
 * starts the (stand-in) editor activity. */
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

public class AviaryIntent {

	public static class Builder {
		private final Context context;
		private Uri data;
		private Uri output;
		private Bitmap.CompressFormat outputFormat;
		private MegaPixels outputSize;
		private boolean noExitConfirmation;
		private boolean saveWithNoChanges;
		private int previewSize;
		private boolean previewSizeSet;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setData(Uri uri) {
			data = uri;
			return this;
		}

		public Builder withOutput(Uri uri) {
			output = uri;
			return this;
		}

		public Builder withOutputFormat(Bitmap.CompressFormat format) {
			outputFormat = format;
			return this;
		}

		public Builder withOutputSize(MegaPixels size) {
			outputSize = size;
			return this;
		}

		public Builder withNoExitConfirmation(boolean value) {
			noExitConfirmation = value;
			return this;
		}

		public Builder saveWithNoChanges(boolean value) {
			saveWithNoChanges = value;
			return this;
		}

		public Builder withPreviewSize(int size) {
			previewSize = size;
			previewSizeSet = true;
			return this;
		}

		public Intent build() {
			Intent intent = new Intent(context, FeatherActivity.class);
			intent.setData(data);
			if (output != null) {
				intent.putExtra("output", output);
			}
			if (outputFormat != null) {
				intent.putExtra("output-format", outputFormat.name());
			}
			if (outputSize != null) {
				intent.putExtra("output-size", outputSize.name());
			}
			intent.putExtra("no-exit-confirmation", noExitConfirmation);
			intent.putExtra("save-with-no-changes", saveWithNoChanges);
			if (previewSizeSet) {
				intent.putExtra("preview-size", previewSize);
			}
			return intent;
		}
	}
}
