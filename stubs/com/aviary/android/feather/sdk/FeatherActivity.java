/* Stand-in for the Aviary photo editor activity: the real editor is not rebuilt,
 * so this one hands the picture back unedited. */
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().setData(getIntent().getData()).putExtra("bitmap-changed", false));
		finish();
	}
}
