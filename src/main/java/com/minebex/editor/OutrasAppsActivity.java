package com.minebex.editor;

import android.app.Activity;
import android.os.Bundle;

/**
 * The "more apps" screen. With no list of the publisher's apps in the app, it opens the
 * publisher's page and closes.
 */
public class OutrasAppsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.instance.goToKiwio(null);
		finish();
	}
}
