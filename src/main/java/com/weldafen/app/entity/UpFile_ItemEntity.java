package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

/**
 * One file of a multi-file upload: the local path sent, the remote url answered.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class UpFile_ItemEntity extends UpFileApp_Entity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;

	public UpFile_ItemEntity() {
	}

	public UpFile_ItemEntity(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
