/*
 * Builds its only view in code and talks to the rest of the app solely through global's static
 * fields, converting between packed yyyymmdd integers and global's day values on the way in and
 * out.
 */
package com.system.gyro.shoesTest.Calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import com.system.gyro.shoesTest.global;

/**
 * The dashboard's calendar: opens on global.Pedomter_select_date; a tap on a day up to today sets
 * global.gloab_between to that day's distance from today, which the dashboard shows on return.
 */
public class CalendarActivity extends Activity {

    public static void show(Context context) {
        context.startActivity(new Intent(context, CalendarActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarView calendar = new CalendarView(this);
        calendar.setMaxDate(global.getDateFromDay(global.getDaySerial(global.Today)));
        int[] shown = global.Pedomter_select_date;
        if (shown != null) {
            // Packs the three stored parts as year*10000 + month*100 + day, the same yyyymmdd form
            // built when a day is picked.
            calendar.setDate(global.getDateFromDay(shown[0] * 10000 + shown[1] * 100 + shown[2]));
        }
        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView counts months from 0, hence month + 1 before packing.
                int picked = global.getDayFromDaySerial(year * 10000 + (month + 1) * 100 + dayOfMonth);
                // Clamped at 0, so a picked day can never give a negative distance.
                global.gloab_between = Math.max(0, global.Today - picked);
                global.calendar_check = 1;
                finish();
            }
        });
        setContentView(calendar);
    }
}
