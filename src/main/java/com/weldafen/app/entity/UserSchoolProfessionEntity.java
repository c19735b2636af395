/*
 * Holds an ID and Name pair for a profession. As a response wrapper it carries one item in row or
 * a list in rows. processResult casts the parsed entity and passes row, then rows, to
 * UserSchoolProfession's static setters.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.UserSchoolProfession;

import java.io.Serializable;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class UserSchoolProfessionEntity extends Common_Entity implements Serializable {
	private String ID;
	private String Name;
	private List<UserSchoolProfessionEntity> rows;
	private UserSchoolProfessionEntity row;

	public UserSchoolProfessionEntity getRow() {
		return row;
	}

	public void setRow(UserSchoolProfessionEntity row) {
		this.row = row;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public List<UserSchoolProfessionEntity> getRows() {
		return rows;
	}

	public void setRows(List<UserSchoolProfessionEntity> rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		// Nested row and rows are printed through their own toString, so a list response prints
		// every item's ID and Name inside this one string.
		return "UserSchoolProfessionEntity [rows=" + rows + ", row=" + row + ", ID=" + ID + ", Name=" + Name + "]";
	}

	@Override
	public void processResult(Common_Entity itemEntity) {
		super.processResult(itemEntity);
		// Throws ClassCastException for any argument of another subtype.
		UserSchoolProfessionEntity c = (UserSchoolProfessionEntity) itemEntity;
		UserSchoolProfession.setInstance(c.row);
		UserSchoolProfession.setRows(c.rows);
	}
}
