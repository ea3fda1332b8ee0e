/*
 * Finds the analysis screen's week, month and day-average text views and its history button once
 * from the inflated root and keeps them in final fields for the caller to fill; the binding
 * methods bind nothing.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/fragment_analysis: its views with ids. */
public class FragmentAnalysisBinding extends ViewDataBinding {
    /**
     * Only a holder for the view; the step count shown is whatever the caller sets.
     */
    @NonNull
    public final android.widget.TextView tvWeekSteps;

    @NonNull
    public final android.widget.TextView tvMonthSteps;

    @NonNull
    public final android.widget.TextView tvDayAverage;

    @NonNull
    public final android.widget.Button btnHistory;

    public FragmentAnalysisBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // All four ids must exist in root's tree, because findViewById gives null for one that
        // does not.
        tvWeekSteps = root.findViewById(com.system.gyro.shoesTest.R.id.tv_week_steps);
        tvMonthSteps = root.findViewById(com.system.gyro.shoesTest.R.id.tv_month_steps);
        tvDayAverage = root.findViewById(com.system.gyro.shoesTest.R.id.tv_day_average);
        btnHistory = root.findViewById(com.system.gyro.shoesTest.R.id.btn_history);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
