/* Stand-in for the Simple Facebook library's configuration holder. */
package com.sromku.simple.fb;

import com.facebook.SessionDefaultAudience;

public class SimpleFacebookConfiguration {
	private String appId;
	private String namespace;
	private Permission[] permissions;
	private SessionDefaultAudience defaultAudience;
	private boolean askForAllPermissionsAtOnce;

	private SimpleFacebookConfiguration() {
	}

	public static class Builder {
		private final SimpleFacebookConfiguration config = new SimpleFacebookConfiguration();

		public Builder() {
		}

		public Builder setAppId(String appId) {
			config.appId = appId;
			return this;
		}

		public Builder setNamespace(String namespace) {
			config.namespace = namespace;
			return this;
		}

		public Builder setPermissions(Permission[] permissions) {
			config.permissions = permissions;
			return this;
		}

		public Builder setDefaultAudience(SessionDefaultAudience audience) {
			config.defaultAudience = audience;
			return this;
		}

		public Builder setAskForAllPermissionsAtOnce(boolean value) {
			config.askForAllPermissionsAtOnce = value;
			return this;
		}

		public SimpleFacebookConfiguration build() {
			SimpleFacebookConfiguration c = new SimpleFacebookConfiguration();
			c.appId = config.appId;
			c.namespace = config.namespace;
			c.permissions = config.permissions;
			c.defaultAudience = config.defaultAudience;
			c.askForAllPermissionsAtOnce = config.askForAllPermissionsAtOnce;
			return c;
		}
	}
}
