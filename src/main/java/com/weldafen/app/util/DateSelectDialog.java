/*
 * show() builds the dialog once, with one tab per day, and later calls reuse it as it was left.
 * selectDay() marks the tapped tab and rebuilds the hour grid for that day. The tab index doubles
 * as a day offset: dayAt(index) gives the date and weekday() turns it into the Day1..Day7 key.
 * hoursOf() then picks that weekday's open and booked lists, which contains() searches hour by
 * hour.
 */
package com.weldafen.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.ServiceDate_ItemEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Booking slots of the next seven days, today first, 24 hours each. The seller's open hours come
 * from the first entity and the hours already booked from the second, both by weekday (Day1 =
 * Monday .. Day7 = Sunday, hours as text such as "09"). An open hour is free unless it is booked
 * and the service doesn't take several bookings at once. When selectable, tapping a free hour
 * reports the date (yyyyMMdd) and the hour ("09") to the listener and closes; otherwise the grid
 * only shows the slots.
 */
public class DateSelectDialog {

    public interface DatePickerListener {
        void onDateSelected(String date, String time);
    }

    private static final int DAYS = 7;
    private static final int HOURS_PER_ROW = 6;
    private static final String[] WEEKDAY_NAMES = { "", "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

    private final Activity activity;
    private final DatePickerListener listener;
    private final ServiceDate_ItemEntity openDate;
    private final ServiceDate_ItemEntity bookedDate;
    /**
     * When true, a booked hour still counts as free, so the same slot can be booked again.
     */
    private final boolean multiDate;
    /**
     * False makes the grid read-only: cells get their colors but no click handlers.
     */
    private final boolean selectable;

    private Dialog dialog;
    private final List<TextView> dayTabs = new ArrayList<TextView>();
    private LinearLayout hoursPanel;

    public DateSelectDialog(Activity activity, DatePickerListener listener, ServiceDate_ItemEntity openDate,
            ServiceDate_ItemEntity bookedDate, boolean multiDate, boolean selectable) {
        this.activity = activity;
        this.listener = listener;
        this.openDate = openDate;
        this.bookedDate = bookedDate;
        this.multiDate = multiDate;
        this.selectable = selectable;
    }

    public void show(boolean cancelOnTouchOutside) {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            build();
        }
        // Applied on every show, since the dialog instance is kept between calls.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        // Set after show() so the window spans the screen width and fits its content height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void build() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_select_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.date_select_title);
        title.setText(selectable ? "选择预约时间" : "服务时间");
        LinearLayout daysPanel = (LinearLayout) dialog.findViewById(R.id.date_select_days);
        hoursPanel = (LinearLayout) dialog.findViewById(R.id.date_select_hours);

        SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);
        for (int i = 0; i < DAYS; i++) {
            final int index = i;
            Calendar day = dayAt(i);
            TextView tab = new TextView(activity);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 12, 0, 12);
            tab.setTextSize(12);
            // The tab shows the weekday name above the month and day in MM/dd form.
            tab.setText(WEEKDAY_NAMES[weekday(day)] + "\n" + dayFormat.format(day.getTime()));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDay(index);
                }
            });
            daysPanel.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            dayTabs.add(tab);
        }
        // Today's tab is selected first, which also fills the hour grid for the first time.
        selectDay(0);
    }

    /** Midnight of today plus offset days. */
    private static Calendar dayAt(int offset) {
        Calendar c = Calendar.getInstance();
        // Adding days before zeroing the time leaves month and year roll-over to Calendar: offset
        // 3 from the 30th of a 31-day month gives the 2nd of the next month.
        c.add(Calendar.DATE, offset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** 1 = Monday .. 7 = Sunday. */
    private static int weekday(Calendar c) {
        // Calendar counts Sunday as 1 and Saturday as 7. Subtracting one gives Monday 1 ..
        // Saturday 6 and Sunday 0, which is mapped to 7.
        int d = c.get(Calendar.DAY_OF_WEEK) - 1;
        return d == 0 ? 7 : d;
    }

    private static List<String> hoursOf(ServiceDate_ItemEntity entity, int weekday) {
        if (entity == null) {
            // A missing entity reads as no hours: nothing open, or nothing booked.
            return null;
        }
        switch (weekday) {
        case 1: return entity.getDay1();
        case 2: return entity.getDay2();
        case 3: return entity.getDay3();
        case 4: return entity.getDay4();
        case 5: return entity.getDay5();
        case 6: return entity.getDay6();
        // From weekday(), only 7 (Sunday) reaches here, since it returns 1..7.
        default: return entity.getDay7();
        }
    }

    private static boolean contains(List<String> hours, int hour) {
        if (hours != null) {
            for (String h : hours) {
                try {
                    // Entries are compared as numbers after trimming, so "09", "9" and " 9 " all
                    // match hour 9. Nulls and text that isn't a number are skipped.
                    if (h != null && Integer.parseInt(h.trim()) == hour) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    // not an hour
                }
            }
        }
        return false;
    }

    private void selectDay(int index) {
        for (int i = 0; i < dayTabs.size(); i++) {
            TextView tab = dayTabs.get(i);
            boolean on = i == index;
            tab.setBackgroundColor(on ? activity.getResources().getColor(R.color.sky_blue) : Color.WHITE);
            tab.setTextColor(on ? Color.WHITE : activity.getResources().getColor(R.color.black));
        }
        // The date is recomputed from the current clock on each tap, so it follows the tab index
        // rather than a date stored at build time.
        final Calendar day = dayAt(index);
        int weekday = weekday(day);
        List<String> open = hoursOf(openDate, weekday);
        List<String> booked = hoursOf(bookedDate, weekday);
        final String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(day.getTime());

        // The grid is rebuilt from nothing on each day change, dropping the old cells and their
        // click handlers.
        hoursPanel.removeAllViews();
        LinearLayout row = null;
        for (int hour = 0; hour < 24; hour++) {
            // A new row starts at hours 0, 6, 12 and 18, giving four rows of six. Hour 0 creates
            // the first row, so row is never null when cells are added.
            if (hour % HOURS_PER_ROW == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                hoursPanel.addView(row);
            }
            boolean isOpen = contains(open, hour);
            boolean isBooked = contains(booked, hour);
            // An hour that is both open and booked is free only with multiDate. Without it the
            // cell gets the middle style (open but taken) and no click.
            boolean free = isOpen && (!isBooked || multiDate);
            TextView cell = new TextView(activity);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 14, 0, 14);
            cell.setTextSize(13);
            cell.setText(String.format(Locale.CHINA, "%02d:00", hour));
            if (free) {
                cell.setBackgroundColor(activity.getResources().getColor(R.color.sky_blue));
                cell.setTextColor(Color.WHITE);
            } else if (isOpen) {
                cell.setBackgroundColor(activity.getResources().getColor(R.color.e2));
                cell.setTextColor(activity.getResources().getColor(R.color.ss));
            } else {
                cell.setBackgroundColor(activity.getResources().getColor(R.color.gary_bg));
                cell.setTextColor(activity.getResources().getColor(R.color.bab9b0));
            }
            if (free && selectable) {
                // Two-digit hour text: hour 9 becomes "09", matching the stored hour format.
                final String time = String.format(Locale.CHINA, "%02d", hour);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the listener runs, with the date of the tab
                        // that was selected when the grid was built.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onDateSelected(date, time);
                        }
                    }
                });
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(2, 2, 2, 2);
            row.addView(cell, lp);
        }
    }
}
