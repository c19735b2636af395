package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Reply to a single file upload: the file's remote url.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class UpFileApp_Entity extends Common_Entity {
	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Common_Entity getJson() {
		return this;
	}
}
