package com.weldafen.app.entity;

/**
 * One row of the service edit list: the name of the page it opens.
 */
public class EditEntity {
	private final String name;

	public EditEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
