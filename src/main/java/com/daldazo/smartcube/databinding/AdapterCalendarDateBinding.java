/*
 * Holds the three views of layout/adapter_calendar_date, including a Lottie animation view, found
 * once by the protected constructor; the subclass supplies the binding callbacks.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_calendar_date: its views with ids. */
public abstract class AdapterCalendarDateBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout clWeekDate;

    /**
     * A LottieAnimationView under pg_cl_circular; the layout must declare that class for the
     * assignment cast to succeed.
     */
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView pgClCircular;

    @NonNull
    public final android.widget.TextView tvWeeksDay;

    protected AdapterCalendarDateBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        clWeekDate = root.findViewById(com.system.gyro.shoesTest.R.id.cl_week_date);
        pgClCircular = root.findViewById(com.system.gyro.shoesTest.R.id.pg_cl_circular);
        tvWeeksDay = root.findViewById(com.system.gyro.shoesTest.R.id.tv_weeks_day);
    }
}
