/* Stand-in for the Facebook SDK's default audience setting. */
package com.facebook;

public enum SessionDefaultAudience {
	EVERYONE, FRIENDS, ONLY_ME
}
