package com.weldafen.app.activity;

import java.util.Date;

/** The end of the time range last picked in util.DatePicker (null: open). */
public class PickedDays {
	private static Date selectedDate;

	public static Date getSelectedDate() {
		return selectedDate;
	}

	public static void setSelectedDate(Date d) {
		selectedDate = d;
	}
}
