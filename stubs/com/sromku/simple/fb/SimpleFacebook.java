/* Stand-in for the Simple Facebook sign-in service: there is no sign-in service
 * here, so nobody is ever logged in and login/publish report failures. */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class SimpleFacebook {
	private static SimpleFacebook instance;
	private static SimpleFacebookConfiguration configuration;
	private Activity activity;

	private SimpleFacebook() {
	}

	public static void setConfiguration(SimpleFacebookConfiguration config) {
		configuration = config;
	}

	public static synchronized SimpleFacebook getInstance(Activity activity) {
		if (instance == null) {
			instance = new SimpleFacebook();
		}
		instance.activity = activity;
		return instance;
	}

	public boolean isLogin() {
		return false;
	}

	public void login(OnLoginListener listener) {
		if (listener != null) {
			listener.onFail("Facebook sign-in is not available");
		}
	}

	public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
		if (listener != null) {
			listener.onFail("Not logged in");
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
