package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_calendar: its views with ids. */
public abstract class ActivityCalendarBinding extends ViewDataBinding {

    protected ActivityCalendarBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);

    }
}
