/*
 * Confirming the start dialog hands the chosen time to picked(), which reports it and opens the
 * end dialog. The end dialog starts on the given end, or else on the start just picked, and its
 * confirm or open button ends the chain. showStep() rebuilds both dialogs from scratch against the
 * current day, so the seven day labels begin at today.
 */
package com.weldafen.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.weldafen.app.activity.PickedDays;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks a time range for the provider filter: first the start (a day of the coming week and an
 * hour), then the end, which may also be left open ("不限"). Each pick is reported with tpe 0 for
 * the start and 1 for the end (null when open); the end is also kept in PickedDays.
 */
public class DatePicker {

	public interface DatePickListener {
		void onDatePicked(Date d, int tpe);
	}

	private static final int DAYS = 7;

	private final Activity activity;
	private final DatePickListener listener;
	private final Date start;
	private final Date end;

	public DatePicker(Activity activity, DatePickListener listener, Date start, Date end) {
		this.activity = activity;
		this.listener = listener;
		this.start = start;
		this.end = end;
	}

	public void show() {
		showStep(0, start);
	}

	private void showStep(final int tpe, Date initial) {
		final Calendar today = Calendar.getInstance();
		// Today's midnight is the base: the picked time is this plus the day index plus the hour,
		// with minutes and seconds zero.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		String[] dayNames = new String[DAYS];
		SimpleDateFormat f = new SimpleDateFormat("MM月dd日");
		Calendar c = (Calendar) today.clone();
		for (int i = 0; i < DAYS; i++) {
			dayNames[i] = f.format(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		String[] hourNames = new String[24];
		for (int h = 0; h < 24; h++) {
			hourNames[h] = h + "点";
		}

		final NumberPicker day = picker(dayNames);
		final NumberPicker hour = picker(hourNames);
		if (initial != null) {
			Calendar ic = Calendar.getInstance();
			ic.setTime(initial);
			// Whole days from today's midnight: an initial time two days on at 15:00 is 63 hours
			// ahead, and 63/24 = 2 selects the third day label. Offsets outside 0..6 leave the day
			// wheel on today.
			long offset = (initial.getTime() - today.getTimeInMillis()) / (24L * 3600 * 1000);
			if (offset >= 0 && offset < DAYS) {
				day.setValue((int) offset);
			}
			// The hour is restored even when the day is out of range.
			hour.setValue(ic.get(Calendar.HOUR_OF_DAY));
		}
		LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.addView(day, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		view.addView(hour, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(tpe == 0 ? "开始时间" : "结束时间").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = (Calendar) today.clone();
						picked.add(Calendar.DAY_OF_MONTH, day.getValue());
						picked.set(Calendar.HOUR_OF_DAY, hour.getValue());
						picked(picked.getTime(), tpe);
					}
				});
		if (tpe == 1) {
			builder.setNeutralButton("不限", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					picked(null, 1);
				}
			});
		}
		builder.show();
	}

	private NumberPicker picker(String[] names) {
		NumberPicker p = new NumberPicker(activity);
		p.setMinValue(0);
		p.setMaxValue(names.length - 1);
		p.setDisplayedValues(names);
		// Without wrapping, the wheel stops at the first and last day or hour.
		p.setWrapSelectorWheel(false);
		return p;
	}

	private void picked(Date d, int tpe) {
		if (tpe == 1) {
			// PickedDays is updated before the listener runs, so a listener reading it sees the
			// new end, including null for an open end.
			PickedDays.setSelectedDate(d);
		}
		if (listener != null) {
			listener.onDatePicked(d, tpe);
		}
		if (tpe == 0) {
			// Only a start pick opens the end step and end picks stop here, so the chain is at
			// most two dialogs.
			showStep(1, end != null ? end : d);
		}
	}
}
