/* Stand-in for the Simple Facebook library's feed post: nothing is ever published, so its fields
 * are not kept. */
package com.sromku.simple.fb.entities;

public class Feed {

	public static class Builder {

		public Builder setName(String name) {
			return this;
		}

		public Builder setDescription(String description) {
			return this;
		}

		public Builder setPicture(String picture) {
			return this;
		}

		public Builder setLink(String link) {
			return this;
		}

		public Feed build() {
			return new Feed();
		}
	}
}
