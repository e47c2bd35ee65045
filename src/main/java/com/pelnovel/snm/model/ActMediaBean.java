/*
 * Wraps a single ActivityMedia under the media field.
 */
package com.pelnovel.snm.model;

public class ActMediaBean {
	private ActivityMedia media;

	public ActivityMedia getMedia() {
		return media;
	}

	public void setMedia(ActivityMedia media) {
		this.media = media;
	}

}
