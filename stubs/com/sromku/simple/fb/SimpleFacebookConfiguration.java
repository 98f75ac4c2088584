/* Stand-in for the Simple Facebook library's configuration: the sign-in stand-in has no use for
 * its settings. */
package com.sromku.simple.fb;

import com.facebook.SessionDefaultAudience;

public class SimpleFacebookConfiguration {

	public static class Builder {

		public Builder setAppId(String appId) {
			return this;
		}

		public Builder setNamespace(String namespace) {
			return this;
		}

		public Builder setPermissions(Permission[] permissions) {
			return this;
		}

		public Builder setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public Builder setAskForAllPermissionsAtOnce(boolean value) {
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration();
		}
	}
}
