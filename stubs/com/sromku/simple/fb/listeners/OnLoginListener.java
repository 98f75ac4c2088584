/* Stand-in for the Simple Facebook library's login callback. */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {
	void onException(Throwable throwable);

	void onFail(String reason);

	void onLogin();

	void onNotAcceptingPermissions(Permission.Type type);

	void onThinking();
}
