/* Stand-in for the Simple Facebook library's feed post entity. */
package com.sromku.simple.fb.entities;

public class Feed {
	private String name;
	private String description;
	private String picture;
	private String link;

	private Feed() {
	}

	public static class Builder {
		private String name;
		private String description;
		private String picture;
		private String link;

		public Builder() {
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder setPicture(String picture) {
			this.picture = picture;
			return this;
		}

		public Builder setLink(String link) {
			this.link = link;
			return this;
		}

		public Feed build() {
			Feed feed = new Feed();
			feed.name = name;
			feed.description = description;
			feed.picture = picture;
			feed.link = link;
			return feed;
		}
	}
}
