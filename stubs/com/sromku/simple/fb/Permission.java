/* Stand-in for the Simple Facebook library's permission list. */
package com.sromku.simple.fb;

public enum Permission {
	PUBLIC_PROFILE, PUBLISH_ACTION, USER_FRIENDS;

	public static enum Type {
		READ, PUBLISH
	}
}
