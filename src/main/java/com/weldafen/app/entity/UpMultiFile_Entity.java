/*
 * Wraps the reply to a multi-file upload. resultList holds one UpFile_ItemEntity per file, and
 * getResultList, getUpFiles and the generic getData all return that same list.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class UpMultiFile_Entity extends Common_Entity {

	
	private List<UpFile_ItemEntity> resultList;

	public List<UpFile_ItemEntity> getResultList() {
		return resultList;
	}

	public void setResultList(List<UpFile_ItemEntity> resultList) {
		this.resultList = resultList;
	}
	public List<UpFile_ItemEntity> getUpFiles() {
		return resultList;
	}

	/** The uploaded files, each with its url. */
	@Override
	@SuppressWarnings("unchecked")
	public <D> D getData() {
		// Unchecked cast: D is not checked here, so assigning the result to anything but a List of
		// UpFile_ItemEntity fails with ClassCastException in the caller.
		return (D) resultList;
	}
	
	
}
