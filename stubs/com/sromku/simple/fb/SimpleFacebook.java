/* Stand-in for the Simple Facebook sign-in service: there is no sign-in service here, so nobody is
 * ever logged in, and a login or a post reports a failure. */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class SimpleFacebook {
	private static final SimpleFacebook instance = new SimpleFacebook();

	public static void setConfiguration(SimpleFacebookConfiguration configuration) {
	}

	public static SimpleFacebook getInstance(Activity activity) {
		return instance;
	}

	public boolean isLogin() {
		return false;
	}

	public void login(OnLoginListener listener) {
		listener.onFail("Facebook sign-in is not available");
	}

	public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
		listener.onFail("Not logged in");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
