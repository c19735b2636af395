/*
 * show() builds two year lists from the current year and puts each on a WheelView inside an
 * AlertDialog. On confirm it reads both wheels' current positions back into those same lists.
 * deliver() then passes the two strings to a static setter of the screen chosen by mode, and no
 * state is kept between calls.
 */
package com.weldafen.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldafen.app.activity.TaskRabbit_MySchoolDictActivity;
import com.weldafen.app.activity.TaskRabbit_ShowEdiuationActivity;
import com.weldafen.app.activity.TaskRabbit_ShowUserCompanyActivity;
import com.weldafen.app.activity.TaskRabbit_WorkMessageActivity;
import com.weldafen.app.wheelview.ArrayWheelAdapter;
import com.weldafen.app.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks a range of years on two wheels: the first year, and the last year or "至今" (up to now).
 * On confirm the range goes to the screen the mode names: 1 the new work entry, 2 the work entry
 * being edited, 3 the new education entry, 4 the education entry being edited.
 */
public class DateTimePicker {

    static final String NOW = "至今";
    /**
     * Years back from the current one, so the begin list holds YEARS + 1 = 61 entries.
     */
    private static final int YEARS = 60;

    private final Activity activity;
    private final int mode;

    public DateTimePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void show() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        final List<String> beginYears = new ArrayList<String>();
        // With a current year Y, the begin list runs Y-60 .. Y in ascending order.
        for (int year = thisYear - YEARS; year <= thisYear; year++) {
            beginYears.add(String.valueOf(year));
        }
        // The end list copies the begin list and adds NOW last, so it has 62 entries and the same
        // index means the same year in both.
        final List<String> endYears = new ArrayList<String>(beginYears);
        endYears.add(NOW);

        final WheelView beginWheel = wheel(beginYears);
        final WheelView endWheel = wheel(endYears);
        TextView dash = new TextView(activity);
        dash.setText("-");
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(beginWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(dash);
        layout.addView(endWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        new AlertDialog.Builder(activity).setTitle("选择时间").setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The wheels' indexes map straight into the lists they were built from,
                        // and the end value may be the NOW text instead of a year.
                        deliver(beginYears.get(beginWheel.getCurrentItem()), endYears.get(endWheel.getCurrentItem()));
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private WheelView wheel(List<String> items) {
        WheelView wheel = new WheelView(activity);
        wheel.setAdapter(new ArrayWheelAdapter<String>(items));
        // Both wheels open on their last entry: the current year for the start and NOW for the
        // end.
        wheel.setCurrentItem(items.size() - 1);
        return wheel;
    }

    private void deliver(String begin, String end) {
        switch (mode) {
        case 1:
            TaskRabbit_WorkMessageActivity.setTimeRange(begin, end);
            break;
        case 2:
            TaskRabbit_ShowUserCompanyActivity.setPeriod(begin, end);
            break;
        case 3:
            TaskRabbit_MySchoolDictActivity.setTimeRange(begin, end);
            break;
        case 4:
            TaskRabbit_ShowEdiuationActivity.setYearRange(begin, end);
            break;
        // Any other mode drops the range without effect.
        default:
            break;
        }
    }
}
