/*
 * Wraps one year string given at construction, with a setter to replace it; the class has no
 * no-argument constructor.
 */
package com.weldafen.app.entity;

public class YearEntity {
	private String Year;

	public String getYear() {
		return Year;
	}

	public void setYear(String year) {
		Year = year;
	}

	public YearEntity(String year) {
		super();
		Year = year;
	}

	@Override
	public String toString() {
		return "YearEntity [Year=" + Year + "]";
	}

}
