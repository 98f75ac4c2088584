/* Stand-in for the Simple Facebook library's publish callback (a class: callers call super). */
package com.sromku.simple.fb.listeners;

public class OnPublishListener {
	public void onComplete(String response) {
	}

	public void onFail(String reason) {
	}
}
