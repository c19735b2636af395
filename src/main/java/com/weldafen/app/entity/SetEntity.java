/*
 * The label of one settings row; SetAdapter shows it as the row text.
 */
package com.weldafen.app.entity;

/**
 * 设置页的一项：显示的名称
 */
public class SetEntity {
	private String name;

	public SetEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
