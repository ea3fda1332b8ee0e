/*
 * Gives the calendar screen's code typed references to its views, found by id in the inflated root
 * once, when the binding is constructed. They are back and previous/next arrows, a month-year text
 * view, seven text views and a RecyclerView for dates. The class is abstract;
 * ActivityCalendarBindingImpl supplies the ViewDataBinding hooks. The fields are marked @NonNull,
 * yet findViewById returns null for an id absent from the layout, so every id must exist there.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_calendar: its views with ids. */
public abstract class ActivityCalendarBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.ImageView ivCalendarPrev;

    @NonNull
    public final android.widget.TextView tvNowMonthYear;

    @NonNull
    public final android.widget.ImageView ivCalendarNext;

    @NonNull
    public final android.widget.TextView tvCalenFirst;

    @NonNull
    public final android.widget.TextView tvCalenSecond;

    @NonNull
    public final android.widget.TextView tvCalenThird;

    @NonNull
    public final android.widget.TextView tvCalenFourth;

    @NonNull
    public final android.widget.TextView tvCalenFifth;

    @NonNull
    public final android.widget.TextView tvCalenSixth;

    @NonNull
    public final android.widget.TextView tvCalenSeventh;

    /**
     * This binding sets neither an adapter nor a layout manager on it.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvCalenDate;

    protected ActivityCalendarBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 is the number of observable local fields; with none, no data change ever triggers a
        // rebind.
        super(component, root, 0);
        // Each field keeps the view found now; a view replaced later is not picked up.
        ivBack = root.findViewById(com.system.gyro.shoesTest.R.id.iv_back);
        ivCalendarPrev = root.findViewById(com.system.gyro.shoesTest.R.id.iv_calendar_prev);
        tvNowMonthYear = root.findViewById(com.system.gyro.shoesTest.R.id.tv_now_month_year);
        ivCalendarNext = root.findViewById(com.system.gyro.shoesTest.R.id.iv_calendar_next);
        tvCalenFirst = root.findViewById(com.system.gyro.shoesTest.R.id.tv_calen_first);
        tvCalenSecond = root.findViewById(com.system.gyro.shoesTest.R.id.tv_calen_second);
        tvCalenThird = root.findViewById(com.system.gyro.shoesTest.R.id.tv_calen_third);
        tvCalenFourth = root.findViewById(com.system.gyro.shoesTest.R.id.tv_calen_fourth);
        tvCalenFifth = root.findViewById(com.system.gyro.shoesTest.R.id.tv_calen_fifth);
        tvCalenSixth = root.findViewById(com.system.gyro.shoesTest.R.id.tv_calen_sixth);
        tvCalenSeventh = root.findViewById(com.system.gyro.shoesTest.R.id.tv_calen_seventh);
        rvCalenDate = root.findViewById(com.system.gyro.shoesTest.R.id.rv_calen_date);
    }
}
