/*
 * Binding for the history layout, exposing one FrameLayout found by id at construction;
 * ActivityHistoryBindingImpl supplies the hooks.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_history: its views with ids. */
public abstract class ActivityHistoryBinding extends ViewDataBinding {
    /**
     * A container whose children are not set by this binding.
     */
    @NonNull
    public final android.widget.FrameLayout flHistory;

    protected ActivityHistoryBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        flHistory = root.findViewById(com.system.gyro.shoesTest.R.id.fl_history);
    }
}
