/*
 * Serves as both a price-unit item, with ID and Name, and the reply that carries one unit in row
 * or a list in rows. processResult runs the base handling, then gives PriceUnit the row first and
 * the rows second, reading the fields directly.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.mode.PriceUnit;

import java.io.Serializable;
import java.util.List;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
public class PriceUnitEntity extends Common_Entity implements Serializable {

	private String ID;
	private String Name;
	private List<PriceUnitEntity> rows;
	private PriceUnitEntity row;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public List<PriceUnitEntity> getRows() {
		return rows;
	}

	public void setRows(List<PriceUnitEntity> rows) {
		this.rows = rows;
	}

	public PriceUnitEntity getRow() {
		return row;
	}

	public void setRow(PriceUnitEntity row) {
		this.row = row;
	}

	@Override
	public String toString() {
		// Nested row and rows print through their own toString, so output grows with nesting; a
		// bare unit with ID "1" prints "PriceUnitEntity [ID=1, Name=null, rows=null, row=null]".
		return "PriceUnitEntity [ID=" + ID + ", Name=" + Name + ", rows="
				+ rows + ", row=" + row + "]";
	}
	
	@Override
	public void processResult(Common_Entity dt) {
		super.processResult(dt);
		// The argument must be a PriceUnitEntity, or the cast throws ClassCastException.
		PriceUnitEntity dc = (PriceUnitEntity)dt;
        PriceUnit.setInstance(dc.row);
        PriceUnit.setRows(dc.rows);
	}
}
